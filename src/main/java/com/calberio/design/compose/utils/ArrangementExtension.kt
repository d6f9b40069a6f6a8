/*
 * Custom vertical arrangement that stacks children from the top with fixed spacing and pins the
 * last child to the bottom edge.
 */
package com.calberio.design.compose.utils

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlin.math.min

@Suppress("UNUSED")
// Arrangement which stacks the elements from the top spaced by [space] and aligns the last one to the bottom
fun Arrangement.verticalFooterSpacedBy(
    space: Dp,
) = object : Arrangement.Vertical {
    override val spacing = space
    override fun Density.arrange(
        totalSize: Int,
        sizes: IntArray,
        outPositions: IntArray
    ) {
        if (sizes.isEmpty()) return
        val spacePx = space.roundToPx()
        var occupied = 0
        val lastIndex = sizes.lastIndex
        sizes.forEachIndexed { index: Int, size: Int ->
            outPositions[index] = when (index) {
                lastIndex -> totalSize - size
                else -> min(occupied, totalSize - size)
            }

            // Spacing is capped by the room left below the child.
            occupied = outPositions[index] + size + min(
                spacePx,
                totalSize - outPositions[index] - size
            )
        }
    }
}
