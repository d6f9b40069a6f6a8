/*
 * Home card row of one saved roadmap (a favourite or a recent journey): where it goes from and to,
 * its departure label when it has one, and its summary, one entry per travelled mode in path order
 * (the operator's logo, or the mode's icon, then the badges of the lines ridden in that mode and
 * the distance travelled when the mode shows one). Tapping the row runs onFavoriteOnClicked, the
 * overflow button runs onEditFavoriteOnClicked; both receive the NavigationFragment the home screen
 * passes to ComposableItem. GetFavoriteRoadmapUseCase's toFeatureModel builds the rows.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.calberio.core.data.view.DisruptionCategory
import com.calberio.core.data.view.DisruptionCriticity
import com.calberio.design.compose.transport.ui.Line
import com.calberio.design.compose.transport.ui.Mode
import com.calberio.design.compose.util.onColor
import com.calberio.design.compose.util.resolveColor
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.feature.homearoundme.WidgetItem
import com.ncapdevi.fragnav.NavigationFragment

data class FavoriteRoadmapWidget(
    val departureName: String,
    val arrivalName: String,
    val schedules: String?,
    val modes: List<ModeLineItem>,
    val onFavoriteOnClicked: NavigationFragment.() -> Unit,
    val onEditFavoriteOnClicked: NavigationFragment.() -> Unit,
) : WidgetItem() {

    /** One travelled mode of the summary, with the lines ridden in it in path order. */
    data class ModeLineItem(
        val mode: Modes,
        val lines: List<Line>,
        val distance: String?,
        val operatorLogoUrl: String?,
    ) {
        /** A line badge: colours (hex), short name, picture name and its disruption, if any. */
        data class Line(
            val colorUrl: String?,
            val textColorUrl: String?,
            val name: String?,
            val imageUrl: String?,
            val category: DisruptionCategory?,
            val criticity: DisruptionCriticity?,
        )
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun ComposableItem(paddingValues: PaddingValues, fragment: NavigationFragment) {
        Card(
            modifier = Modifier.padding(paddingValues),
            onClick = { onFavoriteOnClicked(fragment) }
        ) {
            Column(modifier = Modifier.padding(start = 16.dp, bottom = 12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f).padding(top = 12.dp)) {
                        Text(
                            text = "$departureName → $arrivalName",
                            fontWeight = FontWeight.Medium,
                            style = MaterialTheme.typography.subtitle1,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                        schedules?.let {
                            Text(
                                text = it,
                                style = MaterialTheme.typography.body2,
                                color = colorResource(id = com.calberio.design.R.color.is_blue)
                            )
                        }
                    }
                    IconButton(onClick = { onEditFavoriteOnClicked(fragment) }) {
                        Icon(
                            imageVector = Icons.Rounded.MoreVert,
                            tint = LocalContentColor.current,
                            contentDescription = ""
                        )
                    }
                }
                Row(
                    modifier = Modifier
                        .padding(top = 8.dp, end = 16.dp)
                        .horizontalScroll(rememberScrollState()),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    modes.forEachIndexed { index, item ->
                        if (index > 0) Text(text = "›")
                        ModeLine(item)
                    }
                }
            }
        }
    }
}

@Composable
private fun ModeLine(item: FavoriteRoadmapWidget.ModeLineItem) {
    if (item.operatorLogoUrl != null) {
        AsyncImage(model = item.operatorLogoUrl, contentDescription = null, modifier = Modifier.height(24.dp))
    } else {
        Mode(mode = item.mode, height = 24.dp)
    }
    item.lines.forEach { line ->
        val lineColor = resolveColor(line.colorUrl.orEmpty())
        Line(
            lineColor = lineColor,
            shortName = line.name.orEmpty(),
            drawableName = line.imageUrl,
            textColor = line.textColorUrl?.let { resolveColor(it) } ?: onColor(lineColor),
            shape = RoundedCornerShape(dimensionResource(id = com.calberio.core.R.dimen.line_custom_drawable_corner_radius)),
            disruptionCategory = line.category,
            disruptionCriticity = line.criticity,
        )
    }
    item.distance?.let { Text(text = it, style = MaterialTheme.typography.caption) }
}
