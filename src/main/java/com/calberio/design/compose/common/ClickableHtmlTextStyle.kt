/*
 * Inline icons of ClickableHtmlText, keyed by the placeholders that toAnnotatedString inserts:
 * "end_icon_url_link" after each link and "bullet_icon" before each list item. The default style
 * draws an "opens outside the app" icon in the link colour after links, and a round bullet in the
 * text colour, both sized to the text (one em).
 */
package com.calberio.design.compose.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.isSpecified
import com.calberio.design.R

interface ClickableHtmlTextStyle {
    /** The icon after each link, in the link's colour; null for none. */
    fun textEndIcon(style: TextStyle, color: () -> Color): InlineTextContent?

    /** The mark before each list item; null for none. */
    fun bulletIcon(style: TextStyle): InlineTextContent?
}

object ClickableHtmlTextDefaultStyle : ClickableHtmlTextStyle {

    private fun placeholder(style: TextStyle) = Placeholder(
        width = if (style.fontSize.isSpecified) style.fontSize else 1.em,
        height = if (style.fontSize.isSpecified) style.fontSize else 1.em,
        placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter,
    )

    override fun textEndIcon(style: TextStyle, color: () -> Color): InlineTextContent =
        InlineTextContent(placeholder(style)) {
            val tint = color().takeIf { it.isSpecified } ?: LocalContentColor.current
            Icon(
                painter = painterResource(R.drawable.ic_exit_app_black_24dp),
                contentDescription = null,
                tint = tint,
                modifier = Modifier.fillMaxSize(),
            )
        }

    override fun bulletIcon(style: TextStyle): InlineTextContent =
        InlineTextContent(placeholder(style)) {
            val color = style.color.takeIf { it.isSpecified } ?: LocalContentColor.current
            Box(
                Modifier
                    .fillMaxSize()
                    .padding(4.dp)
                    .background(color, CircleShape)
            )
        }
}
