/*
 * Renders a favourite line of the disruption board as a full-width clickable card: the line badge
 * (with the corner badge of its most severe disruption), then the titles of its disruptions of the
 * period, or the "no disruption" text when it has none. A tap hands the item back to the caller,
 * which opens the line.
 */
package com.`is`.android.views.disruptions.boards.v2.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calberio.core.R
import com.calberio.core.data.view.DisruptionCategory
import com.calberio.core.data.view.DisruptionCriticity
import com.calberio.design.compose.transport.ui.Line
import com.calberio.instantbase.model.disruptions.priority
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem
import com.`is`.android.domain.network.location.line.getLineColor
import com.`is`.android.domain.network.location.line.getTextLineColor

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun BoardFavoriteLineDisruption(
    item: BoardDisruptionItem.FavoriteLine,
    onClick: (BoardDisruptionItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    val worst = remember(item) { item.disruptions.maxByOrNull { it.priority } }
    Card(
        onClick = { onClick(item) },
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Line(
                lineColor = Color(item.line.getLineColor()),
                shortName = item.line.sname.orEmpty(),
                drawableName = item.line.imageName,
                textColor = Color(item.line.getTextLineColor()),
                modifier = Modifier
                    .height(32.dp)
                    .widthIn(min = 32.dp),
                disruptionCategory = worst?.category?.let { DisruptionCategory.valueOfOrNull(it) },
                disruptionCriticity = worst?.criticity?.let { DisruptionCriticity.valueOfOrNull(it) },
            )
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                if (item.disruptions.isEmpty()) {
                    Text(
                        text = stringResource(if (item.isCurrent) R.string.no_disruption_present else R.string.no_disruption_future),
                        style = MaterialTheme.typography.body2,
                    )
                }
                item.disruptions.forEach { disruption ->
                    Text(text = disruption.title.orEmpty(), style = MaterialTheme.typography.body2)
                }
            }
        }
    }
}
