/*
 * Stacks a step's title above its message in a full-width column, with the title in body2
 * typography and the message in semibold.
 */
package com.calberio.design.compose.common.stepper

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

@Composable
public fun StepMessageView(
    title: String,
    message: String,
    modifier: Modifier = Modifier,
) = Column(
    modifier = modifier.fillMaxWidth()
) {
    Text(
        text = title,
        style = MaterialTheme.typography.body2,
    )
    // The message keeps the surrounding text style and overrides only its weight.
    Text(
        text = message,
        fontWeight = FontWeight.SemiBold,
    )
}
