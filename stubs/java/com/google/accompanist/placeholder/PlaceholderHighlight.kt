/*
 * Stand-in for Accompanist Placeholder (com.google.accompanist:accompanist-placeholder), which is
 * not served here. A highlight is drawn over a visible placeholder: a brush and an alpha that
 * follow an infinitely repeating progress from 0 to 1.
 */
package com.google.accompanist.placeholder

import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush

@Stable
interface PlaceholderHighlight {
    val animationSpec: InfiniteRepeatableSpec<Float>?
    fun brush(progress: Float, size: Size): Brush
    fun alpha(progress: Float): Float

    companion object
}
