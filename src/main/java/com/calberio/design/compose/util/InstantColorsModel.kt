/*
 * The app's colour palette: the Material Colors in material, plus the colours that Material has no
 * slot for (success, grey backgrounds, toolbar, network gradient, search tabs). InstantTheme builds
 * it from the animated theme colours; LightColorPalette builds it from the default theme's pairs
 * through the second constructor. The common Material colours are read through to material.
 */
package com.calberio.design.compose.util

import androidx.compose.material.Colors
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
class InstantColors(
    val material: Colors,
    val success: Color,
    val onSuccess: Color,
    val greyBackground: Color,
    val lightGreyBackground: Color,
    val toolbarBackground: Color,
    val toolbarForeground: Color,
    val toolbarTextColor: Color,
    val toolbarHintTextColor: Color,
    val networkGradientStart: Color,
    val networkGradientEnd: Color,
    val instantBlue: Color,
    val searchTabUnselectedTextColor: Color,
    val searchTabSelectedTextColor: Color,
    val searchTabIndicatorColor: Color,
    /** Content colour drawn on the toolbar background. */
    val onToolbar: Color = toolbarForeground,
) {

    /**
     * Palette form: the grey surfaces come as light/dark pairs, whose dark variants are the text
     * greys; the toolbar has its own content colour. Toolbar text and the instant blue follow the
     * toolbar foreground, the search tabs the tab layout colours.
     */
    constructor(
        material: Colors,
        greySurface: Color,
        lightGreySurface: Color,
        toolbar: Color,
        onToolbar: Color,
        tabLayoutTextNormal: Color,
        tabLayoutTextSelected: Color,
        tabLayoutIndicator: Color,
        successColor: Color,
        onSuccessColor: Color,
        darkGreySurface: Color,
        darkLightGreySurface: Color,
        networkGradientStart: Color,
        networkGradientEnd: Color,
        toolbarForeground: Color,
    ) : this(
        material = material,
        success = successColor,
        onSuccess = onSuccessColor,
        greyBackground = greySurface,
        lightGreyBackground = lightGreySurface,
        toolbarBackground = toolbar,
        toolbarForeground = toolbarForeground,
        toolbarTextColor = darkGreySurface,
        toolbarHintTextColor = darkLightGreySurface,
        networkGradientStart = networkGradientStart,
        networkGradientEnd = networkGradientEnd,
        instantBlue = toolbarForeground,
        searchTabUnselectedTextColor = tabLayoutTextNormal,
        searchTabSelectedTextColor = tabLayoutTextSelected,
        searchTabIndicatorColor = tabLayoutIndicator,
        onToolbar = onToolbar,
    )

    val greySurface: Color get() = greyBackground
    val lightGreySurface: Color get() = lightGreyBackground
    val toolbar: Color get() = toolbarBackground

    /** Main text grey, the one of list titles and toolbar text. */
    val darkGreyText: Color get() = toolbarTextColor
    /** Secondary text grey, the one of subtitles and hints. */
    val lightGreyText: Color get() = toolbarHintTextColor
    /** Grey between the two, the one of small captions and indications. */
    val mediumGreyText: Color get() = material.onSurface.copy(alpha = 0.6f)

    val tabLayoutTextNormal: Color get() = searchTabUnselectedTextColor
    val tabLayoutTextSelected: Color get() = searchTabSelectedTextColor
    val tabLayoutIndicator: Color get() = searchTabIndicatorColor
    val successColor: Color get() = success
    val onSuccessColor: Color get() = onSuccess

    val primary: Color get() = material.primary
    val primaryVariant: Color get() = material.primaryVariant
    val secondary: Color get() = material.secondary
    val background: Color get() = material.background
    val surface: Color get() = material.surface
    val error: Color get() = material.error
    val onPrimary: Color get() = material.onPrimary
    val onSecondary: Color get() = material.onSecondary
    val onBackground: Color get() = material.onBackground
    val onSurface: Color get() = material.onSurface
    val onError: Color get() = material.onError
    val isLight: Boolean get() = material.isLight
}
