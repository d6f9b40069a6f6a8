/*
 * Plain colours of the design palette used by Compose screens that name them directly: the red of
 * destructive actions and the base primary of the brand.
 */
package com.calberio.design.theme

import androidx.compose.ui.graphics.Color

val red500 = Color(0xFFE53935)

val baseprimary500 = Color(0xFF1E5AA8)
