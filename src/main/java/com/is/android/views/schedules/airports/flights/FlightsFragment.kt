/*
 * Shows one airport's departures and arrivals in a single RecyclerView. The fragment reads the
 * airport id and name from its arguments, builds both adapters when the view is created and asks
 * the view model to load schedules. View-model events then swap the adapter in use. List updates
 * fill both adapters whatever the mode, while error and loading events drive the empty view and
 * refresh spinner. Pull-to-refresh is delegated back to the view model.
 */
package com.`is`.android.views.schedules.airports.flights

import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.util.CoreDataFragment
import com.calberio.sdk.result.EventObserver
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.`is`.android.R
import com.`is`.android.components.itemdecoration.VerticalSpaceItemDecoration
import com.`is`.android.data.schedules.model.FlightSchedule
import com.`is`.android.databinding.FlightsDetailFragmentBinding
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.sharedextensions.gone
import com.`is`.android.sharedextensions.visible
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class FlightsFragment : CoreDataFragment<FlightsDetailFragmentBinding, FlightsDetailViewModel>(R.layout.flights_detail_fragment) {

    override val viewModel: FlightsDetailViewModel by viewModel()

    override fun hasToolbar(): ToolbarOptions {
        return ToolbarOptions(
                title = arguments?.getString(INTENT_AIRPORT_NAME)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The departures adapter is attached first, so the list opens in departure mode.
        departuresAdapter = flightDepartureAdapter(view.context)
        binding.recyclerView.adapter = departuresAdapter

        // The arrivals adapter is only created here and is swapped in later by the selectedMode
        // observer.
        arrivalsAdapter = flightArrivalAdapter(view.context)

        // The 8 is converted from dp, so item spacing scales with screen density.
        binding.recyclerView.addItemDecoration(VerticalSpaceItemDecoration(view.context.dp2px(8)))
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refreshSchedules()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val airportId = arguments?.getString(INTENT_AIRPORT_ID)
        // Without an airport id nothing can be loaded, so the screen shows a toast and pops back
        // instead.
        if (airportId != null) {
            viewModel.getSchedulesFor(airportId)
        } else {
            context?.let {
                Toast.makeText(it, "Airport ID is missing", Toast.LENGTH_SHORT).show()
            }
            findNavController().popBack()
        }
    }

    override fun FlightsDetailViewModel.registerUI() {
        // Each mode event is handled once. The empty view is chosen from the items already held by
        // the target adapter before that adapter is attached.
        selectedMode.observe(viewLifecycleOwner, EventObserver { mode ->
            val adapter = when (mode) {
                FlightMode.DEPARTURE -> departuresAdapter
                FlightMode.ARRIVAL -> arrivalsAdapter
            }
            with(binding) {
                if (adapter.items.isNotEmpty()) {
                    recyclerView.visible()
                    emptyView.gone()
                } else {
                    emptyView.setText(com.calberio.core.R.string.schedule_flights_empty)
                    emptyView.visible()
                }
                recyclerView.adapter = adapter
            }
        })

        departuresList.observe(viewLifecycleOwner) { departures ->
            departuresAdapter.setItems(departures)
            // The empty message is shown only when the list that changed is the one currently
            // displayed. An empty arrivals list does not cover visible departures.
            if (currentFlightMode == FlightMode.DEPARTURE && departures.isEmpty()) {
                binding.emptyView.setText(com.calberio.core.R.string.schedule_flights_empty)
                binding.emptyView.visible()
            }
        }

        arrivalsList.observe(viewLifecycleOwner) { arrivals ->
            arrivalsAdapter.setItems(arrivals)
            if (currentFlightMode == FlightMode.ARRIVAL && arrivals.isEmpty()) {
                binding.emptyView.setText(com.calberio.core.R.string.schedule_flights_empty)
                binding.emptyView.visible()
            }
        }

        onError.observe(viewLifecycleOwner, EventObserver {
            // Both adapters are cleared so that switching mode after an error never shows stale
            // flights.
            departuresAdapter.setItems(emptyList())
            arrivalsAdapter.setItems(emptyList())
            binding.emptyView.setText(com.calberio.core.R.string.error_generic)
            binding.emptyView.visible()
        })

        onLoading.observe(viewLifecycleOwner, EventObserver { isLoading ->
            binding.run {
                refreshLayout.isRefreshing = isLoading
                // The empty view is hidden only while loading. Ending a load leaves it hidden
                // until a list or error observer shows it again.
                if (isLoading) {
                    emptyView.gone()
                }
            }
        })
    }

    /**
     * Auto-cleared values tie both adapters to the fragment's view lifecycle rather than the
     * fragment itself.
     */
    private var departuresAdapter: AsyncListDifferDelegationAdapter<FlightSchedule.Departure> by autoClearedValue()
    private var arrivalsAdapter: AsyncListDifferDelegationAdapter<FlightSchedule.Arrival> by autoClearedValue()

    companion object {
        // Argument keys a caller must put in the fragment's arguments. The id is required, and the
        // name only sets the toolbar title.
        const val INTENT_AIRPORT_ID = "INTENT-AIRPORT-ID"
        const val INTENT_AIRPORT_NAME = "INTENT-AIRPORT-NAME"
    }
}
