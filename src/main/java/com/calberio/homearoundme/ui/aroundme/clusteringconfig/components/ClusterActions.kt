/*
 * Draws a flat, rectangular action bar with a top divider, a centred row of copy, add and validate
 * buttons, and a reset text button beneath. The composable keeps no state of its own. Each button
 * just invokes the matching callback passed in, so everything a press causes happens in the
 * caller.
 */
package com.calberio.homearoundme.ui.aroundme.clusteringconfig.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Autorenew
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

/**
 * onReset comes last so callers can pass it as a trailing lambda. The modifier applies only to the
 * outer Card.
 */
@Composable
fun ClusterActions(
    onCopy: () -> Unit,
    onAdd: () -> Unit,
    onValidate: () -> Unit,
    modifier: Modifier = Modifier,
    onReset: () -> Unit,
) {
    // RectangleShape replaces the Card's default rounded corners so the bar's edges are square.
    Card(
        modifier = modifier,
        shape = RectangleShape
    ) {
        // The Divider sits inside the Card but above the Column, so it spans the full card width
        // and is not inset by the Column's 8dp padding.
        Divider()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // spacedBy(8.dp) puts 8dp only between the buttons, not before the first or after the
            // last.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // This is a fixed 40dp square with zero content padding. With the button's default
                // horizontal padding, the 22dp icon would be squeezed inside the 40dp width.
                OutlinedButton(
                    modifier = Modifier.size(40.dp),
                    contentPadding = PaddingValues(0.dp),
                    border = BorderStroke(1.dp, MaterialTheme.colors.primary),
                    onClick = onCopy
                ) {
                    Icon(
                        modifier = Modifier.size(22.dp),
                        imageVector = Icons.Rounded.ContentCopy,
                        contentDescription = null
                    )
                }

                // A height of 40dp matches the square copy button so the three buttons line up in
                // the row, while the width follows the icon and label.
                OutlinedButton(
                    modifier = Modifier.height(40.dp),
                    border = BorderStroke(1.dp, MaterialTheme.colors.primary),
                    onClick = onAdd
                ) {
                    Icon(
                        imageVector = Icons.Rounded.Add,
                        contentDescription = null
                    )
                    Text("Ajouter")
                }
                // A filled Button, unlike its two outlined neighbours, gives validation the
                // strongest visual emphasis in the row.
                Button(
                    modifier = Modifier.height(40.dp),
                    onClick = onValidate
                ) {
                    Icon(
                        imageVector = Icons.Rounded.Check,
                        contentDescription = null
                    )
                    Text("Valider")
                }
            }
            // It sits outside the Row, so reset appears on its own line below and is centred by
            // the Column's horizontal alignment.
            TextButton(
                modifier = Modifier.height(40.dp),
                onClick = onReset
            ) {
                Icon(
                    imageVector = Icons.Rounded.Autorenew,
                    contentDescription = null
                )
                Text("Réinitialiser")
            }
        }
    }
}
