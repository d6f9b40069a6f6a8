/*
 * The theme used before the activity's own theme is read, and by the static palettes: the
 * network's colours as declared in design_colors.xml, rounded corners of 4, 4 and 0.
 */
package com.calberio.design.compose.model

import androidx.compose.ui.graphics.Color

/**
 * Builds one Theme value from fixed colour pairs. Each LightDarkColors holds a light and a dark
 * variant, and readers pick one by indexing with a Boolean, false for light and true for dark. The
 * network gradient start and end carry the same colour in both variants, so the gradient does not
 * change in night mode, while the toolbar, surface and background colours differ between the two.
 * Text uses the platform default family. Large shapes get a corner size of 0, so their corners
 * stay square.
 */
val defaultTheme = Theme(
    primaryColor = LightDarkColors(Color(0xFF0B5FA5), Color(0xFF5C9BD6)),
    onPrimaryColor = LightDarkColors(Color.White, Color.Black),
    secondaryColor = LightDarkColors(Color(0xFFE5007D), Color(0xFFF06BB0)),
    toolbarColor = LightDarkColors(Color.White, Color(0xFF1E1E1E)),
    toolbarForegroundColor = LightDarkColors(Color(0xFF0B5FA5), Color.White),
    tabLayoutTextNormalColor = LightDarkColors(Color(0xFF707070), Color(0xFFB0B0B0)),
    tabLayoutIndicatorColor = LightDarkColors(Color(0xFF0B5FA5), Color(0xFF5C9BD6)),
    tabLayoutTextSelectedColor = LightDarkColors(Color(0xFF0B5FA5), Color.White),
    successColor = LightDarkColors(Color(0xFF2E7D32), Color(0xFF66BB6A)),
    surfaceColor = LightDarkColors(Color.White, Color(0xFF121212)),
    greySurfaceColor = LightDarkColors(Color(0xFFE6E6E6), Color(0xFF333333)),
    lightGreySurfaceColor = LightDarkColors(Color(0xFFF5F5F5), Color(0xFF707070)),
    backgroundColor = LightDarkColors(Color(0xFFF5F5F5), Color(0xFF121212)),
    networkGradientStart = LightDarkColors(Color(0xFF0B5FA5), Color(0xFF0B5FA5)),
    networkGradientEnd = LightDarkColors(Color(0xFF3F8FD2), Color(0xFF3F8FD2)),
    fontFamily = ThemeFontFamily.DEFAULT,
    shapeCornerFamily = ThemeShapeCornerFamily.ROUNDED,
    smallShapeCornerSize = 4,
    mediumShapeCornerSize = 4,
    largeShapeCornerSize = 0,
)
