/*
 * Shapes of the design system beyond Material's small/medium/large, read as
 * MaterialTheme.instantShapes. No screen sets its own: the Material shapes built by InstantTheme
 * carry the theme's corner family and sizes.
 */
package com.calberio.design.compose.util

import androidx.compose.runtime.Immutable

@Immutable
class InstantShapes
