/*
 * Defines a composable lambda that renders InlineLine for a sample bus line numbered 4, with a
 * fixed hex colour code.
 */
package com.calberio.design.compose.transport.ui

import androidx.compose.runtime.Composable
import com.calberio.model.core.data.transport.Line
import com.calberio.model.core.data.transport.Modes

internal val inlineLineSample = @Composable {
    InlineLine(
        Line(
            operatorId = "", id = "", sName = "4", lName = "La ligne qui va loin", imageTimestamp = null,
            imageName = null, mode = Modes.BUS, color = "#B3A5ED", textColor = null, scheduleSearchModes = emptyList(),
            favoriteModes = emptyList(), codes = emptyList(), hasTwitter = false, hasVehicleMonitoring = false,
            mobilityFacility = null, scholar = null
        )
    )
}
