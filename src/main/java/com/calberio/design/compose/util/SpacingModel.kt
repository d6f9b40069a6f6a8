/*
 * The four spacing steps of the design system. InstantTheme reads them from the network_spacing_*
 * dimensions; these defaults (4, 8, 16, 24 dp) are what a composable outside the theme gets.
 */
package com.calberio.design.compose.util

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Immutable
data class Spacing(
    val extraSmall: Dp = 4.dp,
    val small: Dp = 8.dp,
    val medium: Dp = 16.dp,
    val large: Dp = 24.dp,
)
