/*
 * Builds the light colour palette from the default theme's colour pairs and shares it through a
 * static composition local, read as MaterialTheme.instantColors.
 */
package com.calberio.design.compose.util

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

import com.calberio.design.compose.model.defaultTheme

/**
 * Takes the light variant of each pair, except darkGreySurface and darkLightGreySurface, which
 * take the dark ones; onToolbar and onSuccessColor are fixed white.
 */
val LightColorPalette = InstantColors(
    material = lightColors(),
    greySurface = defaultTheme.greySurfaceColor.light,
    lightGreySurface = defaultTheme.lightGreySurfaceColor.light,
    toolbar = defaultTheme.toolbarColor.light,
    onToolbar = Color.White,
    tabLayoutTextNormal = defaultTheme.tabLayoutTextNormalColor.light,
    tabLayoutTextSelected = defaultTheme.tabLayoutTextSelectedColor.light,
    tabLayoutIndicator = defaultTheme.tabLayoutIndicatorColor.light,
    successColor = defaultTheme.successColor.light,
    onSuccessColor = Color.White,
    darkGreySurface = defaultTheme.greySurfaceColor.dark,
    darkLightGreySurface = defaultTheme.lightGreySurfaceColor.dark,
    networkGradientStart = defaultTheme.networkGradientStart.light,
    networkGradientEnd = defaultTheme.networkGradientEnd.light,
    toolbarForeground = defaultTheme.toolbarForegroundColor.light,
)

/**
 * Without a provider, readers get LightColorPalette; replacing a provided value recomposes the
 * whole subtree below it.
 */
val LocalColors = staticCompositionLocalOf { LightColorPalette }

val MaterialTheme.instantColors: InstantColors
    @Composable
    @ReadOnlyComposable
    get() = LocalColors.current

/**
 * Uses toolbar when isLight is true, otherwise surface.
 */
val InstantColors.toolbarSurface: Color
    get() = if (isLight) toolbar else surface
