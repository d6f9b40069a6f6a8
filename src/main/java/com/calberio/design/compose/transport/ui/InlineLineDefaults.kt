/*
 * Defaults of InlineLine: a line's name is drawn on at most two lines and a longer name ends in
 * an ellipsis. InlineLineContent is the sample row that the InlineLine preview draws.
 */
package com.calberio.design.compose.transport.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

object InlineLineDefaults {
    fun maxLines(): Int = 2

    fun textOverflowBehavior(): TextOverflow = TextOverflow.Ellipsis
}

/** The sample bus line of inlineLineSample, as the InlineLine preview shows it. */
@Composable
internal fun InlineLineContent() {
    inlineLineSample()
}
