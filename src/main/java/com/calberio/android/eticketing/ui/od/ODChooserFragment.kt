/*
 * Lists the stops that one end of an origin-destination trip can be: every origin of the product,
 * or the destinations reachable from the chosen origin. Tapping one sets that end of the trip
 * being chosen (the activity's ODSelectorViewModel, shared with ODSelectorFragment) and goes back.
 */
package com.calberio.android.eticketing.ui.od

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.od.ODType
import com.calberio.design.compose.ui.ComposeFragment
import com.`is`.android.sharedextensions.bundleOf
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * Shows the choices for one end of the trip, selected by the type argument, and writes the tapped
 * stop back to the shared selector view model.
 */
internal class ODChooserFragment : ComposeFragment() {

    /**
     * Scoped to the activity, so the choice made here is still there in ODSelectorFragment after
     * this screen pops.
     */
    private val viewModel: ODSelectorViewModel by activityViewModel()

    /**
     * Lazy and read once. A missing argument means ORIGIN, and a name that is not an ODType
     * constant makes valueOf throw.
     */
    private val type by lazy { ODType.valueOf(requireArguments().getString(ARG_TYPE, ODType.ORIGIN.name)) }

    override fun hasToolbar(): ToolbarOptions = ToolbarOptions(
        title = getString(if (type == ODType.ORIGIN) R.string.mticket_od_origin_title else R.string.mticket_od_destination_title)
    )

    @Composable
    override fun SetContent() {
        val items by viewModel.odItems.observeAsState()
        val origin by viewModel.origin.observeAsState()
        // Destinations depend on the chosen origin: with no origin yet, or no items loaded, the
        // list is empty.
        val choices = when (type) {
            ODType.ORIGIN -> items?.origins
            ODType.DESTINATION -> origin?.let { items?.destinationsFrom(it) }
        }.orEmpty()
        LazyColumn {
            // Rows are keyed by stop id, so ids must be unique within the list for LazyColumn.
            items(choices, key = { it.id }) { element ->
                Text(
                    element.name,
                    style = MaterialTheme.typography.body1,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { choose(element) }
                        .padding(16.dp),
                )
                Divider()
            }
        }
    }

    /**
     * The selection is stored before popping, so the previous screen reads it when it comes back.
     */
    private fun choose(element: ODItemElement) {
        when (type) {
            ODType.ORIGIN -> viewModel.selectedOrigin(element)
            ODType.DESTINATION -> viewModel.selectedDestination(element)
        }
        findNavController().popBack()
    }

    companion object {
        private const val ARG_TYPE = "od_chooser_type"

        /**
         * The type travels as its enum name and is read back with valueOf.
         */
        fun newInstance(type: ODType) = ODChooserFragment().apply {
            arguments = bundleOf(ARG_TYPE to type.name)
        }
    }
}
