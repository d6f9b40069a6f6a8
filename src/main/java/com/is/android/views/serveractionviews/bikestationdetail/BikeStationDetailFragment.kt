/*
 * Shows a bike station's items in a list and opens a vehicle detail screen when an available item
 * is tapped. The view model is created with the item id taken from the arguments. registerUI
 * observes the view model's list, pushes it to the adapter and refreshes the toolbar title. The
 * adapter is built in onViewCreated before it is attached to the RecyclerView, and each click is
 * tracked before navigating.
 */
package com.`is`.android.views.serveractionviews.bikestationdetail

import android.os.Bundle
import android.view.View
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.util.CoreDataFragment
import com.calberio.model.core.data.serveractionsviews.ItemDetailContext
import com.calberio.model.core.data.serveractionsviews.bikestationdetail.BikeStationItem
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.R
import com.`is`.android.databinding.BikeStationDetailFragmentBinding
import com.`is`.android.sharedextensions.capitalized
import com.`is`.android.sharedextensions.navigationBarInsets
import com.`is`.android.views.serveractionviews.commercialbranditemdetail.CommercialBrandItemDetailFragment
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * A fragment representing a list of Items.
 */
class BikeStationDetailFragment :
	CoreDataFragment<BikeStationDetailFragmentBinding, BikeStationDetailViewModel>(R.layout.bike_station_detail_fragment) {

	companion object {
		const val INTENT_PROXIMITY_ITEM_ID = "intent-proximity-item-id"
	}

	override val viewModel: BikeStationDetailViewModel by viewModel {
		// requireArguments throws if the fragment has no arguments; a missing key passes null to
		// the view model.
		parametersOf(requireArguments().getString(INTENT_PROXIMITY_ITEM_ID))
	}

	private var bikeAdapterStation: AsyncListDifferDelegationAdapter<BikeStationItem> by autoClearedValue()

	/**
	 * When brandName is null, the title falls back to the capitalized generic bike sharing station
	 * string.
	 */
	override fun hasToolbar() = ToolbarOptions(
		title = viewModel.brandName ?: getString(com.calberio.core.R.string.mode_bike_sharing_station).capitalized()
	)

	override fun BikeStationDetailViewModel.registerUI() {
		list.observe(viewLifecycleOwner) {
			bikeAdapterStation.items = it
			// Only a non-empty list updates the toolbar, setting its title to brandName when known,
			// else keeping the fallback.
			it.firstOrNull()?.let {
				updateNavComponent(
					hasToolbar().apply {
						title = viewModel.brandName ?: title
					}
				)
			}
		}
	}

	// region LIFECYCLE
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		bikeAdapterStation = bikeStationAdapter(view.context) {
			viewModel.sdkTagManager.track {
				mixpanel(Events.BIKE_CARS.value)
			}

			// The tapped item's stationId and id select the vehicle to show, and the place context
			// is always BIKE.
			findNavController().navigate(
				CommercialBrandItemDetailFragment.newInstance(
					it.stationId,
					it.id,
					ItemDetailContext.Place.Vehicle.BIKE
				)
			)
		}

		binding.recyclerView.adapter = bikeAdapterStation

		binding.recyclerView.navigationBarInsets()
	}
	// endregion
}
