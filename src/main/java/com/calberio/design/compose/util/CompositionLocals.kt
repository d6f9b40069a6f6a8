/*
 * Spacing composition local; readers without a provider get Spacing() defaults.
 */
package com.calberio.design.compose.util

import androidx.compose.runtime.staticCompositionLocalOf

val LocalSpacing = staticCompositionLocalOf { Spacing() }
