/*
 * Holds a line icon's size, width, font size and padding together.
 */
package com.calberio.design.compose.transport.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

data class LineIconOptions(
    val height: Dp,
    val width: Dp,
    val textSize: TextUnit,
    val horizontalPadding: Dp
)
