/*
 * Renders a full-width row with a bold label that takes all spare width and, when a button label
 * is given, a trailing button that calls the supplied click handler. The preview shows it inside
 * an elevated card.
 */
package com.calberio.menu.menu.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun MenuCardWithButton(
    text: String,
    buttonText: String?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = { }
) {

    Row(modifier = modifier.fillMaxWidth()) {
        // The weight of 1f makes the label take all leftover width, so a long text wraps instead
        // of pushing the button out of the row.
        Text(
            text = text,
            modifier = Modifier
                .weight(1f)
                .padding(12.dp)
                .align(Alignment.CenterVertically),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )

        // A null buttonText leaves the button out entirely, so onClick can never be triggered in
        // that case.
        buttonText?.let {
            Button(onClick = onClick, modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(4.dp)) {
                Text(text = buttonText, color = MaterialTheme.colors.onPrimary)
            }
        }
    }
}

@Preview
@Composable
fun MenuCardWithButtonPreview() {
    Card(elevation = 2.dp) {
        MenuCardWithButton(text = "title", buttonText = "Button")
    }
}
