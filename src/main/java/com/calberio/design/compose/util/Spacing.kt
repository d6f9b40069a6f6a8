/*
 * Exposes the current LocalSpacing value as MaterialTheme.spacings, so composables can read it
 * from the theme.
 */
package com.calberio.design.compose.util

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

val MaterialTheme.spacings: Spacing
    @Composable
    @ReadOnlyComposable
    get() = LocalSpacing.current
