/*
 * Defines a composable lambda that renders WaitingDuration with a fixed ten-minute label in green.
 */
package com.calberio.design.compose.transport.ui

import androidx.compose.runtime.Composable

internal val waitingDurationSample = @Composable {
    WaitingDuration(
        text = "10 Minutes",
        color = WaitingDurationColor.GREEN
    )
}
