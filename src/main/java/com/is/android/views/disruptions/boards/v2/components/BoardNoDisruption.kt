/*
 * Renders a full-width card telling the user that a disruption board has no disruptions, with a
 * check icon above a message. The message depends on the item: one text when the item reports it
 * is current, another otherwise. The card only reads the item, and callers control its placement
 * through the modifier.
 */
package com.`is`.android.views.disruptions.boards.v2.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calberio.core.R
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem

@Composable
fun BoardNoDisruption(
    item: BoardDisruptionItem.NoDisruption,
    modifier: Modifier = Modifier
) {
    // Keyed on the isCurrent result, so the string resource id is recomputed only when that flag
    // changes, not on every recomposition.
    val textId = remember(item.isCurrent()) {
        if (item.isCurrent()) R.string.no_disruption_present else R.string.no_disruption_future
    }
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp, horizontal = 0.dp)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null content description marks the icon as decorative, so accessibility services
            // read only the message below it.
            Image(
                painter = painterResource(id = com.calberio.design.R.drawable.ic_valid),
                contentDescription = null,
                Modifier.size(32.dp)
            )

            Text(
                style = MaterialTheme.typography.body1,
                text = stringResource(textId)
            )
        }
    }
}
