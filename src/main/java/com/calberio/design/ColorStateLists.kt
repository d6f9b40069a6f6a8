/*
 * View-side twin of the Compose onColor rule: the content colour (black or white ARGB) that
 * contrasts most with the default colour of a ColorStateList, e.g. the text colour of a tinted
 * price badge.
 */
package com.calberio.design

import android.content.res.ColorStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

fun ColorStateList.onColor(): Int =
    com.calberio.design.compose.util.onColor(Color(defaultColor)).toArgb()
