/*
 * Draws one line of menu text inside a Compose row, with vertical padding and theme colours.
 * Callers pass only the label and an optional modifier, which is extended rather than replaced.
 */
package com.calberio.menu.menu.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun MenuEntry(
    text: String,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so whatever it sets is kept. Then 16 dp is added above
    // and below, with no horizontal inset.
    Row(
        modifier = modifier.padding(
            horizontal = 0.dp,
            vertical = 16.dp,
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Centring this child vertically overrides the row's top alignment. fillMaxWidth lets long
        // labels use the whole row width before wrapping.
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterVertically),
            color = MaterialTheme.colors.onPrimary,
            style = MaterialTheme.typography.body2
        )
    }
}

@Preview(name = "MenuEntry")
@Composable
fun MenuEntryPreview() {
    MenuEntry(text = "Menu entry")
}
