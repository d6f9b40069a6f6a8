/*
 * Holds one shared composable lambda that draws an indeterminate linear progress bar; its
 * AnimatedVisibilityScope receiver lets it be passed as AnimatedVisibility content.
 */
package com.calberio.feature.transport.vehiclemonitoring

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable

internal object VehicleMonitoringScreenComposables {
    // Loading bar shown inside an AnimatedVisibility
    val progressIndicator: @Composable AnimatedVisibilityScope.() -> Unit = {
        LinearProgressIndicator()
    }
}
