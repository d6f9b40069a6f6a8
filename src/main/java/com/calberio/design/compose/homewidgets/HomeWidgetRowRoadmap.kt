/*
 * A home widget row for a roadmap: a header with the roadmap's icon on a circle of its colour, its
 * title and the icon of its status, then, while the row is expanded, one line per step (time, icon,
 * name). Tapping the header expands or folds the steps (the row's expanded state is held by the
 * caller); tapping a step runs its onClick. Roadmap, RoadmapStep and StatusItemData are its data.
 */
package com.calberio.design.compose.homewidgets

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calberio.design.R
import com.calberio.design.compose.util.spacings

/** A roadmap as its home row shows it; expanded tells whether its steps are shown. */
data class Roadmap(
    val title: String,
    @DrawableRes val iconRes: Int,
    val color: Color,
    val status: StatusItemData.Status,
    val steps: List<RoadmapStep>,
    val expanded: MutableState<Boolean>,
)

/** One step of a roadmap row: its time, its code, the icon of its line or mode and its name. */
data class RoadmapStep(
    val time: String,
    val code: String,
    @DrawableRes val iconRes: Int,
    val name: String,
    val onClick: () -> Unit,
)

/** The status a home row can show, each with its icon and colour. */
class StatusItemData {
    enum class Status(val icon: ImageVector, @ColorRes val colorRes: Int) {
        AlertCancelTripTransport(Icons.Rounded.Warning, R.color.is_red),
    }
}

@Composable
fun HomeWidgetRowRoadmap(roadmap: Roadmap) {
    Column {
        Row(
            modifier = Modifier
                .clickable { roadmap.expanded.value = !roadmap.expanded.value }
                .padding(start = MaterialTheme.spacings.small, top = 2.dp, bottom = 2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .padding(MaterialTheme.spacings.small)
                    .background(color = roadmap.color, CircleShape)
            ) {
                Icon(
                    painter = painterResource(id = roadmap.iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    tint = Color.White
                )
            }
            Text(
                text = roadmap.title,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 8.dp),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Icon(
                imageVector = roadmap.status.icon,
                contentDescription = roadmap.status.name,
                modifier = Modifier.padding(end = MaterialTheme.spacings.medium),
                tint = colorResource(id = roadmap.status.colorRes)
            )
        }
        if (roadmap.expanded.value) {
            roadmap.steps.forEach { step ->
                Row(
                    modifier = Modifier
                        .clickable(onClick = step.onClick)
                        .padding(horizontal = MaterialTheme.spacings.medium, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = step.time, modifier = Modifier.width(48.dp), fontSize = 14.sp)
                    Icon(
                        painter = painterResource(id = step.iconRes),
                        contentDescription = step.code,
                        modifier = Modifier.size(20.dp),
                        tint = roadmap.color
                    )
                    Text(
                        text = step.name,
                        modifier = Modifier.padding(start = 8.dp),
                        fontSize = 14.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
