/*
 * Renders one bus line's board entry as a full-width card. It shows either the line's current
 * disruption or, when there is none, a valid-status icon with optional placeholder text. The card
 * is disabled when there is no disruption, so clicks only reach the caller for disrupted lines.
 * When a disruption exists, its category and criticity pick the icon and its title fills the text.
 */
package com.`is`.android.views.disruptions.boards.v2.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calberio.core.data.view.DisruptionHelper
import com.calberio.design.R
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun BoardBusDisruption(
    item: BoardDisruptionItem.Bus,
    onClick: (BoardDisruptionItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // onClick takes the base BoardDisruptionItem type, so a parent can pass one handler to every
    // kind of board item.
    Card(
        onClick = { onClick(item) },
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        enabled = item.disruption != null,
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val drawable = if (item.disruption == null) {
                R.drawable.ic_valid
            } else {
                DisruptionHelper.getDrawableRes(
                    item.disruption.category,
                    item.disruption.criticity,
                )
            }
            // Without a disruption, fall back to the optional placeholder text
            val title = if (item.disruption != null) {
                item.disruption.title
            } else {
                // If placeholderRes is also null, the chain yields null and orEmpty turns it into
                // an empty string, so Text gets a value with no crash.
                item.placeholderRes?.let { stringResource(it) }
            }.orEmpty()
            // The fixed 24dp size keeps icons the same size across rows whatever the drawable's
            // intrinsic size. The Row's 16dp spacing sets the gap to the text.
            Image(
                painter = painterResource(id = drawable),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
            )
            Text(
                text = title,
                style = MaterialTheme.typography.body2,
            )
        }
    }
}
