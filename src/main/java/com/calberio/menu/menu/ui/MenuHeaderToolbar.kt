/*
 * Wraps the logo header in a square-cornered card with a 4 dp elevation. The header is padded by
 * the status bar inset, so the logo stays clear of the status bar.
 */
package com.calberio.menu.menu.ui

import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

@Composable
fun MenuHeaderToolbar(
    logoUrl: String?,
    modifier: Modifier = Modifier,
) {
    // zIndex(2f) draws this card above siblings with a lower z-index in the same parent, so its
    // shadow falls over them. Its height follows the header.
    Card(
        modifier = modifier
            .wrapContentHeight()
            .zIndex(2f),
        shape = RectangleShape,
        elevation = 4.dp,
    ) {
        MenuHeader(
            logoUrl = logoUrl,
            modifier = Modifier.statusBarsPadding(),
        )
    }
}

@Preview(name = "MenuHeaderToolbar")
@Composable
fun MenuHeaderToolbarPreview() {
    MenuHeaderToolbar(logoUrl = null)
}
