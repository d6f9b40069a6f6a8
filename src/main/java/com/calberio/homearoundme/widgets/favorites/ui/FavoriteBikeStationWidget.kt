/*
 * Shows a favorite bike station as a clickable card, implementing WidgetItem's ComposableItem. The
 * information flow is collected as Compose state, so the card recomposes on each emission. The
 * card stacks a header column (title, subtitle and the station's name) above a row of information
 * blocks, with the menu button at its top end, positioned with ConstraintLayout. A tap runs
 * onFavoriteClicked inside the hosting fragment's lifecycle scope; the menu button runs
 * onMoreActionClicked.
 *
 * Design-time preview of a favorite bike station row, drawn in the app theme with a title, a
 * cycling icon and a single Free badge.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.calberio.design.R
import com.calberio.design.compose.homewidgets.HomeWidgetRow
import com.calberio.design.compose.homewidgets.HomeWidgetRowAction
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.design.compose.util.colorResource
import com.calberio.design.compose.util.stringResource
import com.calberio.model.core.data.type.ColorResource
import com.calberio.model.core.data.type.StringResource
import com.calberio.model.feature.homearoundme.WidgetItem
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material.fade
import com.google.accompanist.placeholder.material.placeholder
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * As a data class, equality also compares the Flow and both callback properties, so two instances
 * with equal text still differ if they hold different lambda or Flow objects.
 */
data class FavoriteBikeStationWidget(
    val title: String,
    val subtitle: StringResource,
    val iconUrl: String,
    val description: String,
    val information: Flow<List<Information>>,
    val onFavoriteClicked: (NavigationFragment) -> Unit,
    val onMoreActionClicked: (NavigationFragment) -> Unit,
) : WidgetItem() {

    /**
     * Holds resource references rather than resolved text or colors; they are resolved during
     * composition, so the current locale and theme apply.
     */
    data class Information(
        val title: StringResource,
        val value: StringResource,
        val color: ColorResource,
    )

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun ComposableItem(paddingValues: PaddingValues, fragment: NavigationFragment) {
        /**
         * Starts from an empty list, so the information row draws nothing until the flow's first
         * emission.
         */
        val informationList by information.collectAsState(emptyList())
        Card(
            onClick = {
                fragment.lifecycleScope.launch {
                    onFavoriteClicked(fragment)
                }
            }, modifier = Modifier.padding(paddingValues)
        ) {
            ConstraintLayout(modifier = Modifier
                .padding(vertical = 8.dp)
                .fillMaxWidth()) {
                // The header is pinned to the top-start corner, and the information row is
                // anchored to the header's bottom, so it always sits below the title lines.
                val (header, informationRow, menu) = createRefs()
                Column(
                    modifier = Modifier.constrainAs(header) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    }
                ) {
                    Text(text = title, style = MaterialTheme.typography.subtitle1)
                    Text(text = stringResource(subtitle), style = MaterialTheme.typography.caption)
                    Text(text = description, style = MaterialTheme.typography.body2)
                }
                IconButton(onClick = { onMoreActionClicked(fragment) }, modifier = Modifier.constrainAs(menu) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                }) {
                    Icon(imageVector = Icons.Rounded.MoreVert, contentDescription = "")
                }
                Row(
                    modifier = Modifier.constrainAs(informationRow) {
                        top.linkTo(header.bottom)
                        start.linkTo(parent.start)
                    }
                ) {
                    // The index is passed so that only blocks after the first get a leading
                    // spacer.
                    informationList.forEachIndexed { index, item ->
                        InformationBlock(item, index)
                    }
                }
            }
        }

    }

    // A null information renders the block as a loading placeholder
    @Composable
    private fun InformationBlock(information: Information?, index: Int) {
        // Gaps go only between blocks: with three blocks, two 24dp spacers are added.
        if (index != 0) Spacer(modifier = Modifier.size(24.dp))
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // An empty string when information is null keeps the Text in the layout, so the
            // placeholder still has a shape to draw over.
            Text(
                text = information?.title?.let { stringResource(it) } ?: "",
                style = MaterialTheme.typography.caption,
                modifier = Modifier
                    .alpha(0.5f)
                    .placeholder(
                        visible = information == null,
                        highlight = PlaceholderHighlight.fade()
                    )
            )
            Spacer(modifier = Modifier.size(2.dp))
            Text(
                text = information?.value?.let { stringResource(it) } ?: "",
                style = MaterialTheme.typography.caption,
                color = information?.color?.let { colorResource(it) } ?: Color.Unspecified,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.placeholder(
                    visible = information == null,
                    highlight = PlaceholderHighlight.fade()
                )
            )
        }

    }
}

@Composable
@Preview
fun FavoriteBikeStationWidgetPreview() {
    InstantTheme {
        // Passes the icon as its drawable resource id; the row draws no badges, so none is passed.
        HomeWidgetRow(
            title = StringResource("Béda Copernic"),
            iconRes = R.drawable.ui_cycling,
            iconTint = null,
            backgroundColor = null,
            action = HomeWidgetRowAction.Navigation(),
        )
    }
}
