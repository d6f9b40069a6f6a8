/*
 * How a mode icon marker is drawn: the bearing of the vehicle (arrows drawn when it is 0 or more),
 * the border shape, whether the mode colour also tints the border (or a given border colour
 * does), whether icon and background colours are swapped, and the inset of the icon inside its
 * background. The defaults draw a plain circle without arrows.
 */
package com.calberio.core.data.transport

import androidx.annotation.ColorInt

data class DrawableParameters(
    val bearAngle: Int? = null,
    val borderType: BorderType? = BorderType.Circle,
    val applyColorToModeAndBorder: Boolean = false,
    @ColorInt val borderColorOverride: Int? = null,
    val reverseColors: Boolean = false,
    val iconInsets: Int = 0,
)
