/*
 * Draws a full-width header row with an upper-cased, light sans-serif label. When showButton is
 * true, it adds a small icon button that forwards clicks to onClick. The preview shows it with the
 * fallback icon.
 */
package com.calberio.menu.menu.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calberio.design.R

/**
 *
 * Show a category header with text an icon
 *
 * @param text text to show in upper case
 * @param icon optional icon resource to show as information
 * @param showButton flag to hide/show button
 *
 */
@Composable
fun MenuCategoryHeader(
    text: String,
    @DrawableRes icon: Int?,
    showButton: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {

    Row(modifier = modifier
        .fillMaxWidth()
        .wrapContentHeight()) {
        // The label has no weight, so it takes only its own width and the icon sits right after
        // the text rather than at the far end of the row.
        Text(
            text = text.uppercase(),
            modifier = Modifier
                .padding(end = 4.dp)
                .align(Alignment.CenterVertically),
            fontSize = 13.sp,
            fontWeight = FontWeight.Light,
            fontFamily = FontFamily.SansSerif
        )

        // When showButton is false, the icon argument is ignored and nothing in the header is
        // clickable, whatever onClick is.
        if (showButton) {
            IconButton(onClick = { onClick() }, modifier = Modifier
                .padding(4.dp)
                .size(14.dp)
                .align(Alignment.CenterVertically)) {
                // A null icon falls back to the design module's info drawable, as in the preview;
                // contentDescription is null, so the icon carries no text description.
                Icon(
                    painter = painterResource(
                        id = icon ?: R.drawable.ic_info_black_24dp
                    ), contentDescription = null
                )
            }
        }
    }
}

@Preview
@Composable
fun MenuCategoryHeaderPreview() {
    MenuCategoryHeader(text = "Header", icon = null, showButton = true)
}
