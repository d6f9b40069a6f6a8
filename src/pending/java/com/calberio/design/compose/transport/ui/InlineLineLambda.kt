/*
 * Defines a composable lambda that renders InlineLine for a sample bus line numbered 4, with a
 * fixed hex colour code.
 */
package com.calberio.design.compose.transport.ui

import androidx.compose.runtime.Composable
import com.calberio.model.core.data.transport.Line
import com.calberio.model.core.data.transport.Modes

internal val inlineLineLambda = @Composable {
    InlineLine(
        Line("", "", "4", "La ligne qui va loin", mode = Modes.BUS, colorCode = "#B3A5ED")
    )
}
