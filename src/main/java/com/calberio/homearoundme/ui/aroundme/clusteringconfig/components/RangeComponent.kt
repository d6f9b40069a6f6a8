/*
 * Renders a title over a pair of read-only MIN and MAX boxes that show two optional integers and
 * hand editing off to callbacks when tapped. The composable holds no state: the caller owns both
 * values and must pass updated values back once its own edit flow finishes. Disabling dims the
 * whole block and turns off both tap targets.
 */
package com.calberio.homearoundme.ui.aroundme.clusteringconfig.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

@Composable
fun RangeComponent(
    title: String,
    min: Int?,
    max: Int?,
    onMinClick: () -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.body2,
    enable: Boolean = true,
    onMaxClick: () -> Unit
) {

    // Alpha is applied once on the outer column, so the title, labels and values all fade
    // together.
    val contentAlpha = if (enable) 1f else ContentAlpha.disabled
    Column(modifier = modifier.alpha(contentAlpha), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = title,
            style = textStyle
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {

            // Each half takes weight .5f, so the two boxes split the row width equally whatever
            // their values' length.
            Column(Modifier
                .weight(.5f)
                .clickable(enable) { onMinClick() }) {
                Text(text = "MIN", style = MaterialTheme.typography.caption)
                Text(
                    text = "${min ?: ""}",
                    modifier = Modifier
                        .fillMaxWidth()
                        .textFieldBorder(),
                    style = MaterialTheme.typography.caption
                )
            }
            Column(Modifier
                .weight(.5f)
                .clickable(enable) { onMaxClick() }) {
                Text(text = "MAX", style = MaterialTheme.typography.caption)
                Text(
                    text = "${max ?: ""}",
                    modifier = Modifier
                        .fillMaxWidth()
                        .textFieldBorder(),
                    style = MaterialTheme.typography.caption
                )
            }
        }
    }
}
