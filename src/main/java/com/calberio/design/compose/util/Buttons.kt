/*
 * Exposes a Buttons value through a static composition local, read as MaterialTheme.buttons inside
 * composables.
 */
package com.calberio.design.compose.util

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Without a provider, readers get Buttons() defaults.
 */
val LocalButtons = staticCompositionLocalOf { Buttons() }

val MaterialTheme.buttons: Buttons
    @Composable
    @ReadOnlyComposable
    get() = LocalButtons.current
