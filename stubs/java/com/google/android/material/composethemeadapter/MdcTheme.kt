/*
 * Stand-in for the MDC Compose Theme Adapter (com.google.android.material:compose-theme-adapter),
 * a library that is not served here. createMdcTheme reads the Material Components theme of a
 * context and returns the matching Compose Colors and Shapes: the colour attributes (colorPrimary,
 * colorSecondary, colorSurface, colorOn*, android:colorBackground, colorError, isLightTheme) and the
 * corner size of the shape appearances of small, medium and large components. Typography is not
 * read (null): callers fall back to their own. A context whose theme is not a Material Components
 * theme gives nulls, as the library's "is not a MaterialComponents theme" check does.
 */
package com.google.android.material.composethemeadapter

import android.content.Context
import android.content.res.TypedArray
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Colors
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

data class ThemeParameters(
    val colors: Colors?,
    val typography: Typography?,
    val shapes: Shapes?,
)

/**
 * Unlike the library, which throws when the context's theme does not extend a MaterialComponents
 * theme, this stub returns all nulls. It also ignores readTypography and layoutDirection, so
 * typography is always null where the library would read the theme's text appearances.
 */
fun createMdcTheme(
    context: Context,
    layoutDirection: LayoutDirection,
    density: Density = Density(context),
    readColors: Boolean = true,
    readTypography: Boolean = true,
    readShapes: Boolean = true,
): ThemeParameters {
    val materialAttr = com.google.android.material.R.attr.colorSurface
    val check = context.obtainStyledAttributes(intArrayOf(materialAttr))
    val isMaterialTheme = check.hasValue(0)
    check.recycle()
    if (!isMaterialTheme) return ThemeParameters(null, null, null)

    val colors = if (readColors) readColors(context) else null
    val shapes = if (readShapes) readShapes(context, density) else null
    return ThemeParameters(colors, null, shapes)
}

private fun readColors(context: Context): Colors {
    val attrs = intArrayOf(
        androidx.appcompat.R.attr.colorPrimary,
        androidx.appcompat.R.attr.colorPrimaryDark,
        com.google.android.material.R.attr.colorPrimaryVariant,
        com.google.android.material.R.attr.colorSecondary,
        com.google.android.material.R.attr.colorSecondaryVariant,
        android.R.attr.colorBackground,
        com.google.android.material.R.attr.colorSurface,
        com.google.android.material.R.attr.colorError,
        com.google.android.material.R.attr.colorOnPrimary,
        com.google.android.material.R.attr.colorOnSecondary,
        com.google.android.material.R.attr.colorOnBackground,
        com.google.android.material.R.attr.colorOnSurface,
        com.google.android.material.R.attr.colorOnError,
        androidx.appcompat.R.attr.isLightTheme,
    )
    val order = attrs.withIndex().sortedBy { it.value }
    val sorted = order.map { it.value }.toIntArray()
    val a = context.obtainStyledAttributes(sorted)
    fun color(attr: Int, default: Color): Color {
        val i = order.indexOfFirst { it.value == attr }
        return if (a.hasValue(i)) Color(a.getColor(i, 0)) else default
    }
    val isLight = order.indexOfFirst { it.value == androidx.appcompat.R.attr.isLightTheme }
        .let { if (a.hasValue(it)) a.getBoolean(it, true) else true }
    val primary = color(androidx.appcompat.R.attr.colorPrimary, Color(0xFF6200EE))
    val colors = Colors(
        primary = primary,
        primaryVariant = color(
            com.google.android.material.R.attr.colorPrimaryVariant,
            color(androidx.appcompat.R.attr.colorPrimaryDark, primary)
        ),
        secondary = color(com.google.android.material.R.attr.colorSecondary, Color(0xFF03DAC6)),
        secondaryVariant = color(com.google.android.material.R.attr.colorSecondaryVariant, Color(0xFF018786)),
        background = color(android.R.attr.colorBackground, if (isLight) Color.White else Color(0xFF121212)),
        surface = color(com.google.android.material.R.attr.colorSurface, if (isLight) Color.White else Color(0xFF121212)),
        error = color(com.google.android.material.R.attr.colorError, Color(0xFFB00020)),
        onPrimary = color(com.google.android.material.R.attr.colorOnPrimary, Color.White),
        onSecondary = color(com.google.android.material.R.attr.colorOnSecondary, Color.Black),
        onBackground = color(com.google.android.material.R.attr.colorOnBackground, if (isLight) Color.Black else Color.White),
        onSurface = color(com.google.android.material.R.attr.colorOnSurface, if (isLight) Color.Black else Color.White),
        onError = color(com.google.android.material.R.attr.colorOnError, Color.White),
        isLight = isLight,
    )
    a.recycle()
    return colors
}

private fun readShapes(context: Context, density: Density): Shapes {
    val appearances = intArrayOf(
        com.google.android.material.R.attr.shapeAppearanceSmallComponent,
        com.google.android.material.R.attr.shapeAppearanceMediumComponent,
        com.google.android.material.R.attr.shapeAppearanceLargeComponent,
    )
    val defaults = Shapes()
    val sizes = appearances.map { attr ->
        val theme = context.obtainStyledAttributes(intArrayOf(attr))
        val style = theme.getResourceId(0, 0)
        theme.recycle()
        if (style == 0) null else cornerSizeOf(context, style, density)
    }
    return Shapes(
        small = sizes[0]?.let { RoundedCornerShape(it) } ?: defaults.small,
        medium = sizes[1]?.let { RoundedCornerShape(it) } ?: defaults.medium,
        large = sizes[2]?.let { RoundedCornerShape(it) } ?: defaults.large,
    )
}

/**
 * Only cornerSize is read, and every shape comes out rounded. The library also reads cornerFamily
 * and per-corner sizes, so a cut-corner appearance would become a cut shape there.
 */
private fun cornerSizeOf(context: Context, style: Int, density: Density): CornerSize? {
    val a: TypedArray = context.obtainStyledAttributes(style, intArrayOf(com.google.android.material.R.attr.cornerSize))
    val size = if (a.hasValue(0)) a.getDimension(0, 0f) else null
    a.recycle()
    return size?.let { CornerSize(with(density) { it.toDp() }) }
}
