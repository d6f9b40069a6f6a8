/*
 * Defines the app's text styles, coloured with the dark variants of the default theme's grey
 * surface colours, and shares them through a static composition local read as
 * MaterialTheme.instantTypography.
 */
package com.calberio.design.compose.util

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.calberio.design.compose.model.defaultTheme

/**
 * Sizes go from 12sp (body2, subtitle2) through 16sp body1 and 18sp subtitle1 to 24sp h1; default
 * holds a stock Material Typography().
 */
val TypographyPalette = InstantTypography(
    body1 = TextStyle(
        color = defaultTheme.greySurfaceColor.dark,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.1.sp
    ),
    body2 = TextStyle(
        color = defaultTheme.lightGreySurfaceColor.dark,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium
    ),
    subtitle1 = TextStyle(
        color = defaultTheme.greySurfaceColor.dark,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.1.sp
    ),
    subtitle2 = TextStyle(
        color = defaultTheme.lightGreySurfaceColor.dark,
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        fontStyle = FontStyle.Italic
    ),
    h1 = TextStyle(
        color = defaultTheme.lightGreySurfaceColor.dark,
        fontSize = 24.sp,
        fontWeight = FontWeight.Normal,
        fontStyle = FontStyle.Normal
    ),
    default = Typography()
)

/**
 * Without a provider, readers get TypographyPalette.
 */
val LocalTypography = staticCompositionLocalOf { TypographyPalette }

/**
 * The getter only reads the local, so it is marked read-only and any composable can call it.
 */
val MaterialTheme.instantTypography: InstantTypography
    @Composable
    @ReadOnlyComposable
    get() = LocalTypography.current
