/*
 * Shows the traffic-disruption board as a Compose screen inside a fragment, driven by a view model
 * that is built from the type argument stored by newInstance. onViewCreated starts the first load.
 * SetContent collects the view model's state and passes it to DisruptionsBoardsContent. That
 * composable picks the current or future list for the selected mode and lays it out in a
 * five-column grid, or shows ErrorView when the state carries an error. Item clicks are routed
 * back through SetContent, which opens a different screen for each item kind, while refresh and
 * retry both call the view model's getDisruptions.
 */
package com.`is`.android.views.disruptions.boards.v2

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.calberio.core.R
import com.calberio.design.compose.ui.ComposeFragment
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.disruptions.DisruptionDetailFragment
import com.`is`.android.views.disruptions.boards.DisruptionsMode
import com.`is`.android.views.disruptions.boards.DisruptionsType
import com.`is`.android.views.disruptions.boards.v2.components.BoardModesToggle
import com.`is`.android.views.disruptions.boards.v2.components.DisruptionItem
import com.`is`.android.views.disruptions.linedisruptionsv2.DisruptionsV2Activity
import com.`is`.android.views.schedules.stops.LineDetailTabFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class DisruptionsBoardsV2Fragment : ComposeFragment(titleRes = R.string.bottom_bar_item_info_traffic) {

    /**
     * Created lazily on first access, with the "type" string from the arguments; requireArguments
     * throws if the fragment was built without arguments, so instances should come from
     * newInstance.
     */
    val viewModel: DisruptionsBoardsV2ViewModel by viewModel { parametersOf(requireArguments().getString(INTENT_TYPE)) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs every time the view is created, including when the fragment returns from the back
        // stack, so the board reloads with firstLoad set each time; pull-to-refresh calls
        // getDisruptions with its default arguments instead.
        viewModel.getDisruptions(firstLoad = true)
    }

    @Composable
    override fun SetContent() {
        val state by viewModel.state.collectAsState()
        val context = LocalContext.current
        // Clicks on Lines, NoFavorite, Section and NoDisruption items do nothing; every other kind
        // opens a line, detail, activity or area screen.
        DisruptionsBoardsContent(state = state,
            onModeSelected = viewModel::changeDisruptionsMode,
            onClick = { item ->
                when (item) {
                    is BoardDisruptionItem.NoDisruption -> Unit
                    is BoardDisruptionItem.Line -> {
                        val disruption = item.disruption
                        // Throws if a Line item's disruption carries no line.
                        val line = disruption.line!!
                        // The last argument is true only while the board shows the CURRENT mode,
                        // so the line screen matches the list the user was viewing.
                        LineDetailTabFragment.showFragment(context as MainCalbeRio?, line, null, 2, state.selectedMode == DisruptionsMode.CURRENT)
                        viewModel.tagLine(line)
                    }
                    is BoardDisruptionItem.Bus -> {
                        // Non-LinesDisruption values are wrapped so the detail fragment always
                        // receives a LinesDisruption.
                        // A row without a disruption (a placeholder text) opens nothing.
                        val disruption = if (item.disruption is LinesDisruption) item.disruption else item.disruption?.let(::LinesDisruption)
                        disruption?.let { DisruptionDetailFragment.showFragment(context as MainCalbeRio, null, it) }
                    }
                    is BoardDisruptionItem.FavoriteLine -> LineDetailTabFragment.showFragment(context as MainCalbeRio?, item.line, null, 2, item.isCurrent)
                    is BoardDisruptionItem.Lines -> Unit
                    is BoardDisruptionItem.NoFavorite -> Unit
                    is BoardDisruptionItem.Section -> Unit
                    is BoardDisruptionItem.SubnetworkDisruptions -> DisruptionsV2Activity.launchActivityWithSubnetworkId(context, item.isCurrent, item.subnetworkId)
                    is BoardDisruptionItem.AreaDisruptions -> findNavController().navigate(DisruptionsAreaFragment.newInstance(item.areaId, item.name, item.isCurrent))
                }
            },
            onRefresh = viewModel::getDisruptions)
    }

    @Composable
    private fun DisruptionsBoardsContent(
        state: DisruptionsBoardsV2ViewModel.DisruptionsBoardState,
        onModeSelected: (DisruptionsMode) -> Unit,
        onClick: (BoardDisruptionItem) -> Unit,
        onRefresh: () -> Unit,
    ) {
        // Keyed on the mode and both lists, so switching mode or receiving new data picks the list
        // again; for example, FUTURE mode yields state.futures.
        val currentDisruptions: List<BoardDisruptionItem> = remember(state.selectedMode, state.current, state.futures) {
            when (state.selectedMode) {
                DisruptionsMode.CURRENT -> state.current
                DisruptionsMode.FUTURE -> state.futures
            }
        }
        // The toggle reports a position, which is mapped to an enum by declaration order;
        // reordering DisruptionsMode changes which mode each toggle position selects.
        val modes: Array<DisruptionsMode> = remember { DisruptionsMode.values() }
        Column(modifier = Modifier.fillMaxSize()) {
            BoardModesToggle(selectedMode = state.selectedMode) { index -> onModeSelected(modes[index]) }
            Divider(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp))
            // Any non-null error replaces the whole grid, including its pull-to-refresh, with the
            // error view; the null check also lets state.error be read without null handling
            // below.
            if (state.error === null) {
                SwipeRefresh(
                    state = rememberSwipeRefreshState(isRefreshing = state.loading),
                    onRefresh = onRefresh,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(8.dp)) {
                    // A Line item fills one of five cells and every other kind fills a full row;
                    // for example, seven Line items followed by a Section give rows of 5 and 2,
                    // then the Section on its own row.
                    LazyVerticalGrid(columns = GridCells.Fixed(count = 5)) {
                        items(
                            items = currentDisruptions,
                            key = BoardDisruptionItem::uuid,
                            span = { item ->
                                GridItemSpan(if (item is BoardDisruptionItem.Line) 1 else 5)
                            }
                        ) { item ->
                            DisruptionItem(
                                item = item,
                                onClick = onClick
                            )
                        }
                    }
                }
            } else {
                // The retry button calls the same refresh callback as pull-to-refresh.
                ErrorView(state.error.imgRes, state.error.titleRes, onRefresh)
            }
        }
    }

    @Composable
    private fun ErrorView(@DrawableRes drawableRes: Int, @StringRes stringRes: Int, onRefresh: () -> Unit) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The null content description marks the image as decorative for accessibility
            // services.
            Image(
                painter = painterResource(id = drawableRes),
                contentDescription = null,
                modifier = Modifier.size(100.dp)
            )
            Text(
                text = stringResource(id = stringRes),
                modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp)
            )
            TextButton(
                onClick = onRefresh,
                content = { Text(text = "Retry") }
            )
        }
    }

    companion object {
        const val INTENT_TYPE = "type"
        /**
         * The type is stored as its toString form, which is the string the view model receives
         * through parametersOf.
         */
        fun newInstance(type: DisruptionsType): DisruptionsBoardsV2Fragment {
            return DisruptionsBoardsV2Fragment().apply {
                arguments = bundleOf(INTENT_TYPE to type.toString())
            }
        }
    }
}
