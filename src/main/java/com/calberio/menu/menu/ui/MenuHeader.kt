/*
 * Shows a logo loaded by Coil from a URL, spread across the full width of a padded row. A bundled
 * toolbar drawable is shown whenever no image is available. MenuHeaderToolbar wraps this header in
 * an elevated card and adds the status bar inset.
 */
package com.calberio.menu.menu.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.calberio.core.R

@Composable
fun MenuHeader(
    logoUrl: String?,
    modifier: Modifier = Modifier,
) {
    // The padding is 16 dp at the sides and bottom and zero at the top. The top gap therefore
    // comes only from any padding the caller's modifier adds, such as the status bar inset.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = 16.dp,
                top = 0.dp,
                end = 16.dp,
                bottom = 16.dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The same drawable serves as placeholder while loading, as the image on error, and as
        // fallback when logoUrl is null, which is what the preview shows. requiredHeight keeps the
        // image at 48 dp whatever the parent allows.
        AsyncImage(
            model = logoUrl,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .requiredHeight(48.dp),
            placeholder = painterResource(id = R.drawable.ic_toolbar),
            error = painterResource(id = R.drawable.ic_toolbar),
            fallback = painterResource(id = R.drawable.ic_toolbar),
        )
    }
}

@Preview(name = "MenuHeader")
@Composable
fun MenuHeaderPreview() {
    MenuHeader(logoUrl = null)
}
