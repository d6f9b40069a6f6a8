/*
 * Exposes an InstantShapes value through a static composition local, read as
 * MaterialTheme.instantShapes; readers without a provider get InstantShapes() defaults.
 */
package com.calberio.design.compose.util

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf

val LocalShapes = staticCompositionLocalOf { InstantShapes() }

val MaterialTheme.instantShapes: InstantShapes
    @Composable
    @ReadOnlyComposable
    get() = LocalShapes.current
