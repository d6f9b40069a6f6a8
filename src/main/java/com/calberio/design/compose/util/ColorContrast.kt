/*
 * Colour rules of the design system. onColor picks the content colour drawn on a background:
 * black on light colours, white on dark ones, the choice with the higher WCAG contrast ratio.
 * variantColor darkens a colour for its Material "variant" slot, lighten blends towards white
 * (disabled buttons).
 */
package com.calberio.design.compose.util

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance

/**
 * Contrast ratio of two relative luminances, (L1 + 0.05) / (L2 + 0.05) with L1 the lighter.
 */
internal fun contrastRatio(luminance1: Float, luminance2: Float): Float {
    val lighter = maxOf(luminance1, luminance2)
    val darker = minOf(luminance1, luminance2)
    return (lighter + 0.05f) / (darker + 0.05f)
}

/**
 * Black or white, whichever contrasts more with color (alpha is ignored). For example the
 * network blue 0xFF0B5FA5 gives white, a light yellow gives black.
 */
fun onColor(color: Color): Color {
    val luminance = color.copy(alpha = 1f).luminance()
    val withBlack = contrastRatio(luminance, 0f)
    val withWhite = contrastRatio(luminance, 1f)
    return if (withBlack > withWhite) Color.Black else Color.White
}

/**
 * The darker variant of a colour: 20% of the way towards black, alpha kept.
 */
fun variantColor(color: Color): Color =
    lerp(color, Color.Black.copy(alpha = color.alpha), VARIANT_DARKEN_FRACTION)

/**
 * Blends this colour towards white by fraction (0 keeps it, 1 gives white), alpha kept.
 */
fun Color.lighten(fraction: Float): Color =
    lerp(this, Color.White.copy(alpha = alpha), fraction.coerceIn(0f, 1f))

private const val VARIANT_DARKEN_FRACTION = 0.2f
