/*
 * Lets a network customise the Compose theme. getTheme assembles the Theme model from the
 * activity's corner sizes and colours (ActivityThemeHolder hands it a colour reader); the optional
 * styles replace InstantTheme's defaults where they are not null. designModule binds
 * DefaultThemeDelegate, which builds the theme from the design colours and keeps every default.
 */
package com.calberio.design.compose.ui

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import com.calberio.design.compose.model.Theme
import com.calberio.design.compose.util.Shadow

interface ThemeDelegate {

    /**
     * Builds the theme. getColor resolves a colour reference to an ARGB int: a theme attribute
     * when takeInAttrs is true, a colour resource otherwise.
     */
    fun getTheme(
        takeInAttrs: Boolean,
        smallCornerSize: Int,
        mediumCornerSize: Int,
        largeCornerSize: Int,
        getColor: (Int) -> Int,
    ): Theme

    /** Replaces the list header style when not null. */
    val listHeaderLargeTextStyle: TextStyle? get() = null

    /** Replaces the toolbar title style when not null. */
    val toolbarTextStyle: TextStyle? get() = null

    /** Replaces the LocalTextStyle under the theme when not null. */
    val defaultTextStyle: TextStyle? get() = null

    /** Replaces the Material typography when not null. */
    val typography: Typography? get() = null

    /** Replaces the shadow of Modifier.shadow() when not null. */
    val shadow: Shadow? get() = null
}
