/*
 * Renders a home-screen card for one favorite line, showing its mode and line badge, its title, an
 * optional direction and its upcoming departures. The data class holds fixed line details plus a
 * Flow of NextDeparture states. ComposableItem collects that flow, starting from a loading
 * Shimmer, and draws one of three bodies: departure rows, a centered error message, or placeholder
 * rows. Tapping the card runs the suspend onAddFavoriteClicked in a coroutine scope tied to this
 * composition. The overflow button calls onAddFavoriteMenuClicked directly, and both callbacks
 * receive the NavigationFragment passed to ComposableItem.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.calberio.core.data.view.DisruptionCategory
import com.calberio.core.data.view.DisruptionCriticity
import com.calberio.design.compose.transport.ui.ModeAndLine
import com.calberio.design.compose.util.resolveColor
import com.calberio.design.compose.util.stringResource
import com.calberio.homearoundme.widgets.favorites.R
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.type.StringResource
import com.calberio.model.feature.homearoundme.WidgetItem
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.ui.tooling.preview.Preview
import com.calberio.design.compose.transport.ui.WaitingDurationColor
import com.calberio.design.compose.transport.ui.WaitingDuration
import com.calberio.design.compose.ui.InstantTheme

/**
 * As a data class, equality and hashCode also compare the flow and the two lambda instances, so
 * two widgets with identical line details but different callbacks are not equal.
 */
data class FavoriteSchedulesWidget(
    val id: String,
    val mode: Modes,
    val lineId: String,
    val lineColor: String,
    val lineNumber: String,
    val lineIconName: String?,
    val direction: String?,
    val title: String,
    val nextDeparture: Flow<FavoriteSchedulesWidget.NextDeparture>,
    val onAddFavoriteClicked: suspend (NavigationFragment) -> Unit,
    val onAddFavoriteMenuClicked: (NavigationFragment) -> Unit,
) : WidgetItem() {

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun ComposableItem(paddingValues: PaddingValues, fragment: NavigationFragment) {
        // Coroutines started from this scope are cancelled when the item leaves composition, which
        // also cancels an onAddFavoriteClicked call still in progress.
        val coroutineScope = rememberCoroutineScope()
        // Until the flow emits, the state is Shimmer(loading = true), so the progress bar and the
        // full set of placeholder rows appear at once.
        val nextDepartureDelegate by nextDeparture.collectAsState(initial = NextDeparture.Shimmer(true))
        Card(
            modifier = Modifier.padding(paddingValues),
            onClick = {
                coroutineScope.launch {
                    // The callback is suspending, so it cannot run directly in onClick. Each tap
                    // launches its own coroutine, so two quick taps run it twice.
                    onAddFavoriteClicked(fragment)
                }
            }
        ) {
            Column {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.padding(start = 8.dp, bottom = 8.dp)
                ) {
                    ModeAndLine(
                        mode = mode,
                        color = resolveColor(lineColor),
                        number = lineNumber,
                        name = lineIconName,
                        category = nextDepartureDelegate.let { if (it is NextDeparture.Data) it.disruptionCategory else null },
                        criticity = nextDepartureDelegate.let { if (it is NextDeparture.Data) it.disruptionCriticity else null },
                        shape = RoundedCornerShape(dimensionResource(id = com.calberio.core.R.dimen.line_custom_drawable_corner_radius))
                    )
                    // weight(1f) gives the title whatever width the badge and menu button leave,
                    // and it is ellipsized after two lines.
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 16.dp),
                        text = title,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.subtitle1,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    Spacer(modifier = Modifier.padding(8.dp))
                    IconButton(onClick = { onAddFavoriteMenuClicked(fragment) }) {
                        Icon(
                            imageVector = Icons.Rounded.MoreVert,
                            tint = LocalContentColor.current,
                            contentDescription = ""
                        )
                    }
                }
                // The direction row is shown only when direction is non-null, as the localized
                // "to" string, a colon, then the direction.
                if (direction != null) {
                    Text(
                        text = "${stringResource(id = com.calberio.core.R.string.to)}: $direction",
                        modifier = Modifier.padding(start = 8.dp, bottom = 8.dp)
                    )
                }
                // loading is separate from the variant, so Data or Error can still show the bar.
                // The 2dp spacer in the else branch keeps the same height, so content below does
                // not shift when loading toggles.
                if (nextDepartureDelegate.loading) {
                    LinearProgressIndicator(
                        modifier = Modifier
                            .height(2.dp)
                            .fillMaxWidth()
                    )
                } else {
                    Spacer(modifier = Modifier
                        .height(2.dp)
                        .fillMaxWidth())
                }
                val maxItems = integerResource(id = R.integer.home_favorite_schedules_widget_max_departures_items)
                // Keyed on the current state, so the list is cut again only when a new state
                // arrives. With a limit of 3 and five items, only the first three render. An empty
                // list renders no rows and no divider.
                val nexDepartures = remember(nextDepartureDelegate) { (nextDepartureDelegate as? NextDeparture.Data)?.items?.take(maxItems) }
                nexDepartures?.forEach {
                    Divider()
                    NextDepartureRowItem(item = it)
                }
                // The Error body is its StringResource text, centered in blue below a single
                // divider.
                val error = remember(nextDepartureDelegate) { nextDepartureDelegate as? NextDeparture.Error }
                error?.let {
                    Divider()
                    Text(
                        text = stringResource(it.text),
                        color = colorResource(id = com.calberio.design.R.color.is_blue),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 26.dp),
                        textAlign = TextAlign.Center
                    )
                }
                val shimmer = remember(nextDepartureDelegate) { nextDepartureDelegate as? NextDeparture.Shimmer }
                shimmer?.let {
                    // Always draws exactly maxItems empty rows, each after a divider, so the
                    // placeholder is as tall as a full departure list.
                    repeat(times = maxItems) {
                        Divider()
                        NextDepartureRowItem(item = null)
                    }
                }
            }
        }
    }


    /**
     * Each emission of nextDeparture is exactly one of these three variants, and every variant
     * carries loading, which the progress bar reads without checking the type.
     */
    @Stable
    sealed class NextDeparture {
        abstract val loading: Boolean

        @Immutable
        data class Shimmer(override val loading: Boolean) : NextDeparture()

        @Immutable
        data class Error(val text: StringResource, override val loading: Boolean) : NextDeparture()

        @Immutable
        data class Data(
            val items: List<Item>,
            val disruptionCategory: DisruptionCategory? = null,
            val disruptionCriticity: DisruptionCriticity? = null,
            override val loading: Boolean
        ) : NextDeparture() {
            /**
             * A single departure row. vehicleJourneyName is its only nullable field, and all of
             * its fields are handed unchanged to NextDepartureRowItem.
             */
            data class Item(val name: String, val duration: String, val isRealTime: Boolean, val vehicleJourneyName: String?)
        }
    }
}

/**
 * Each field falls back to an empty string or the default colour, so the row is drawn even when
 * item is null.
 */
@Composable
private fun NextDepartureRowItem(item: FavoriteSchedulesWidget.NextDeparture.Data.Item?) {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        item?.vehicleJourneyName?.let {
            if (it.isNotBlank()) Text(text = it + " >")
        }
        // weight(1f) gives the name all the width the label and the duration leave free. A long
        // name wraps to two lines and then ellipsizes instead of pushing the duration out of the
        // row.
        Text(
            text = item?.name ?: "",
            modifier = Modifier
                .weight(1f)
                .padding(start = 2.dp, end = 16.dp)
                .align(alignment = Alignment.CenterVertically),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.caption
        )
        // The duration is green only when isRealTime is exactly true; false or a null item give
        // black. The minimum width reserves at least 48dp for the duration.
        WaitingDuration(
            text = item?.duration ?: "",
            color = if (item?.isRealTime == true) WaitingDurationColor.GREEN else WaitingDurationColor.BLACK,
            modifier = Modifier.defaultMinSize(minWidth = 48.dp)
        )
    }
}

@Preview(
    name = "FavoriteSchedulesWidgetPreview",
    showBackground = true,
)
@Composable
fun FavoriteSchedulesWidgetPreview() {
    InstantTheme {
        Column {
        }
    }
}

@Preview(
    name = "NextDepartureRowItem",
    showBackground = true,
)
@Composable
fun NextDepartureRowItemPreview() {
    InstantTheme {
        Column {
        }
    }
}
