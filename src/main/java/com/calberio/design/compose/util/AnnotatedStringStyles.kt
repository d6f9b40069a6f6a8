/*
 * Styles that Spanned.toAnnotatedString applies to bold spans and links. Each value is read
 * through a function (weight(), color(), textDecoration(), linkContentDescription()), so a style
 * can be handed on as a provider, as ClickableHtmlText does with the link colour of its end icon.
 * AnnotatedStringStyles builds them from plain values; the link's content description is the text
 * appended after each link for accessibility.
 */
package com.calberio.design.compose.util

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration

@Immutable
class BoldSpanStyle(
    val weight: () -> FontWeight,
)

@Immutable
class LinkSpanStyle(
    val color: () -> Color,
    val weight: () -> FontWeight?,
    val textDecoration: () -> TextDecoration?,
    val linkContentDescription: () -> String,
)

object AnnotatedStringStyles {

    fun boldSpanStyle(weight: FontWeight = FontWeight.Bold): BoldSpanStyle =
        BoldSpanStyle(weight = { weight })

    /**
     * Without arguments a link keeps the surrounding text colour (Unspecified), is semi-bold and
     * underlined, and gets no description.
     */
    fun linkSpanStyle(
        color: Color = Color.Unspecified,
        weight: FontWeight? = FontWeight.SemiBold,
        textDecoration: TextDecoration? = TextDecoration.Underline,
        contentDescription: String = "",
    ): LinkSpanStyle = LinkSpanStyle(
        color = { color },
        weight = { weight },
        textDecoration = { textDecoration },
        linkContentDescription = { contentDescription },
    )
}
