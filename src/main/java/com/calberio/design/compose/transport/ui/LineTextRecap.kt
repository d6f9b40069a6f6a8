/*
 * Shows a line's name in bold above its capitalised mode name. Both are stacked in a column
 * aligned to the top and the start edge, and both use the theme's dark-grey text colour.
 */
package com.calberio.design.compose.transport.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.calberio.core.data.transport.getCapitalizedModeName
import com.calberio.design.compose.util.instantColors
import com.calberio.model.core.data.transport.Modes

@Composable
fun LineTextRecap(
    lineName: String,
    lineMode: Modes,
    modifier: Modifier = Modifier
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ) {
        Text(
            text = lineName,
            color = MaterialTheme.instantColors.darkGreyText,
            fontWeight = FontWeight.Bold
        )
        // The mode label is built from the current Context's resources, so it follows the app's
        // resource configuration at composition time.
        Text(
            text = lineMode.getCapitalizedModeName(LocalContext.current.resources),
            color = MaterialTheme.instantColors.darkGreyText,
            fontSize = 12.sp
        )
    }
}

@Preview
@Composable
fun LineTextRecapPreview() {
    // Preview with a sample line name and the bus mode, drawn without any theme wrapper.
    LineTextRecap("Perrache Vaulx-En-Velin", Modes.BUS)
}
