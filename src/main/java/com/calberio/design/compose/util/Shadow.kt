/*
 * Supplies the theme's shadow settings through a static composition local, read as
 * MaterialTheme.shadow.
 */
package com.calberio.design.compose.util

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Falls back to DefaultShadow when no value is provided.
 */
val LocalShadow = staticCompositionLocalOf { DefaultShadow }

val DefaultShadow = Shadow()

val MaterialTheme.shadow: Shadow
    @Composable
    @ReadOnlyComposable
    get() = LocalShadow.current
