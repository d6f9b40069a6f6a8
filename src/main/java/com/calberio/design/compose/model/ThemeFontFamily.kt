/*
 * The font families a Theme can ask for, and their mapping to Compose font families. The theme
 * picker lays out the first five entries, so the enum keeps at least five.
 */
package com.calberio.design.compose.model

import androidx.compose.ui.text.font.FontFamily

enum class ThemeFontFamily {
    DEFAULT,
    SANS_SERIF,
    SERIF,
    MONOSPACE,
    CURSIVE,
}

/**
 * Maps a theme font family to the matching generic Compose family; DEFAULT keeps the platform
 * default.
 */
fun getFontFamily(fontFamily: ThemeFontFamily): FontFamily = when (fontFamily) {
    ThemeFontFamily.DEFAULT -> FontFamily.Default
    ThemeFontFamily.SANS_SERIF -> FontFamily.SansSerif
    ThemeFontFamily.SERIF -> FontFamily.Serif
    ThemeFontFamily.MONOSPACE -> FontFamily.Monospace
    ThemeFontFamily.CURSIVE -> FontFamily.Cursive
}
