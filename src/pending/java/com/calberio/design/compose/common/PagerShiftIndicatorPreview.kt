/*
 * Previews PagerShiftIndicator over three pages, one padded row for each quarter-page step of a
 * simulated swipe. Each offset is split into a whole page index and a fractional part, which makes
 * every in-between position visible.
 */
package com.calberio.design.compose.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
@Preview
private fun PagerShiftIndicatorPreview() {
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The range stops at 2.0, which gives nine rows. For example, 0.5 becomes page 0 with an
        // offset of 0.5, and 2.0 becomes the last page with no offset.
        for (offset in generateSequence(0f) { it + 0.25f }.takeWhile { it <= 3 - 1 }) {
            PagerShiftIndicator(
                pageCount = 3,
                page = offset.toInt(),
                offsetPercentCurrentPage = offset % 1,
                dotRadius = 20.dp,
                dotSmallPadding = 100.dp,
                dotLargePadding = 30.dp,
            )
        }
    }
}
