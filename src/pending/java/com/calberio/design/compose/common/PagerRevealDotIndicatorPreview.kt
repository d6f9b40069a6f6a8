/*
 * Renders a design-time preview that stacks one PagerRevealDotIndicator for each step of a
 * simulated swipe across four pages. Every row splits a running offset into a whole current page
 * and a fractional scroll amount, so the transitions can be compared in one column.
 */
package com.calberio.design.compose.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
@Preview
private fun PagerRevealDotIndicatorPreview() {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Steps of 0.25 are exact in binary floating point, so the sequence reaches 3.0 with no
        // drift and yields 13 rows. For example, 1.75 becomes page 1 with an offset of 0.75.
        for (offset in generateSequence(0f) { it + 0.25f }.takeWhile { it <= 4 - 1 }) {
            PagerRevealDotIndicator(
                pageCount = 4,
                currentPage = offset.toInt(),
                offsetPercentCurrentPage = offset % 1,
                currentPageColor = Color.Blue,
                unselectedPageColor = Color.Gray,
                dotRadius = 10.dp,
                dotPadding = 25.dp,
                clipWidth = 35.dp,
                verticalPadding = 3.dp,
                horizontalPadding = 0.dp
            )
        }
    }
}
