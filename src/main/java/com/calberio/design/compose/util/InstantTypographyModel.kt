/*
 * The app's text styles beside the Material Typography held in material. InstantTheme fills the
 * list-item, header, small and toolbar styles; TypographyPalette fills them through the second
 * constructor with Material-like names (body1, body2, subtitle1, subtitle2, h1) and a default
 * Typography, which map onto the same styles.
 */
package com.calberio.design.compose.util

import androidx.compose.material.Typography
import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle

@Immutable
class InstantTypography(
    val material: Typography,
    val listItemPrimaryTextStyle: TextStyle,
    val listItemSecondaryTextStyle: TextStyle,
    val listHeaderLargeTextStyle: TextStyle,
    val smallTextStyle: TextStyle,
    val toolbarTextStyle: TextStyle,
) {
    constructor(
        body1: TextStyle,
        body2: TextStyle,
        subtitle1: TextStyle,
        subtitle2: TextStyle,
        h1: TextStyle,
        default: Typography,
    ) : this(
        material = default,
        listItemPrimaryTextStyle = body1,
        listItemSecondaryTextStyle = body2,
        listHeaderLargeTextStyle = subtitle1,
        smallTextStyle = subtitle2,
        toolbarTextStyle = h1,
    )

    val body1: TextStyle get() = listItemPrimaryTextStyle
    val body2: TextStyle get() = listItemSecondaryTextStyle
    val subtitle1: TextStyle get() = listHeaderLargeTextStyle
    val subtitle2: TextStyle get() = smallTextStyle
    val h1: TextStyle get() = toolbarTextStyle
    val default: Typography get() = material
}
