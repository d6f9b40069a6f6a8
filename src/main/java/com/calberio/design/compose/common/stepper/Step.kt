package com.calberio.design.compose.common.stepper

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color

/**
 * Step in stepper with corresponding [tintColor].
 *
 * @param tintColor Color that applies to icon and circle
 * @param icon Optional icon to display inside circle
 * @param iconText Optional text to display inside circle
 * @param message Step message to display
 */
public data class Step(
    val tintColor: Color,
    @DrawableRes
    val icon: Int? = null,
    val iconText: String? = null,
    val message: String,
)
