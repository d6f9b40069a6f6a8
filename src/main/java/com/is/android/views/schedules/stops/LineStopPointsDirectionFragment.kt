/*
 * The stops page of a line's detail: the line's stop points for the chosen direction, the
 * directions as tabs over the list. The view model loads them from the line held in the arguments
 * and keeps the chosen direction; a tapped stop opens its next departures in that direction.
 */
package com.`is`.android.views.schedules.stops

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.instantbase.model.line.Line
import com.`is`.android.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class LineStopPointsDirectionFragment : ComposeFragment(isChild = true) {

    /**
     * The view model holds the line (viewModel.line), the load state and the chosen direction.
     * This fragment only reads them and forwards taps.
     */
    private val viewModel: LineStopPointsDirectionViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fetch runs on every view creation, including when the view is rebuilt after coming
        // back to this page.
        viewModel.fetchLine()
    }

    @Composable
    override fun SetContent() {
        val state by viewModel.lineStops.collectAsState()
        // The chosen direction is matched by its direction value, not by identity, so it survives
        // a reload that replaces the objects. With no choice or no match, the first direction is
        // used. The result is null only when there are no directions.
        val selected = state.selectedDirection?.let { s -> state.directions.firstOrNull { it.direction == s.direction } }
            ?: state.directions.firstOrNull()
        Column(modifier = Modifier.fillMaxSize()) {
            // Branch order matters: loading wins over an error, and an error wins over an empty
            // list.
            when {
                state.loading -> Text(stringResource(R.string.line_stops_loading), modifier = Modifier.padding(16.dp))
                state.exception != null -> Text(stringResource(R.string.line_stops_error), modifier = Modifier.padding(16.dp))
                selected == null -> Text(stringResource(R.string.line_stops_empty), modifier = Modifier.padding(16.dp))
                else -> {
                    // selected is taken from state.directions, so indexOf finds it and the index
                    // is never -1.
                    ScrollableTabRow(selectedTabIndex = state.directions.indexOf(selected)) {
                        // A tap stores the direction in the view model. The new state is collected
                        // above and recomposes the tabs and the list.
                        state.directions.forEach { direction ->
                            Tab(
                                selected = direction == selected,
                                onClick = { viewModel.setSelectedDirection(direction) },
                                text = { Text(direction.display.orEmpty()) },
                            )
                        }
                    }
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // The list shows only the stop points of the selected direction.
                        items(selected.stopPoints) { stopPoint ->
                            Text(
                                text = stopPoint.name.orEmpty(),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // If the view model has no line at tap time, the click
                                        // does nothing. Otherwise the stop point goes out with all
                                        // directions and the one shown, so the next departures
                                        // open in that direction.
                                        viewModel.nextDeparturesNavigationHelper.launchWithStopPointAndDirections(
                                            requireActivity(), findNavController(), viewModel.line ?: return@clickable, stopPoint,
                                            state.directions, selected,
                                        )
                                    }
                                    .padding(16.dp),
                            )
                            // A divider follows every row, the last one included.
                            Divider()
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The key is the literal "line", the same text as ARG_LINE in LineDetailTabFragment but
         * written separately.
         */
        fun newInstance(line: Line) = LineStopPointsDirectionFragment().apply { arguments = bundleOf("line" to line) }
    }
}
