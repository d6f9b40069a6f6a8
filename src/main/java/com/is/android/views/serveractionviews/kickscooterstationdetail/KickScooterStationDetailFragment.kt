/*
 * Shows a pull-to-refresh list of kick scooter station items for one proximity item, whose id
 * arrives in the fragment arguments. Koin builds the view model with that id as its parameter.
 * onViewCreated creates the adapter and wires the refresh gesture, and registerUI feeds the view
 * model's list and loading streams into the adapter and the refresh spinner. Tapping an available
 * row records an analytics event, then opens the quote feature in a bottom sheet using that row's
 * ids.
 */
package com.`is`.android.views.serveractionviews.kickscooterstationdetail

import android.os.Bundle
import android.view.View
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.util.CoreDataFragment
import com.calberio.features.Maas
import com.calberio.model.core.data.serveractionsviews.kickscooterstationdetail.KickScooterStationItem
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.R
import com.`is`.android.databinding.KickscooterStationDetailFragmentBinding
import com.`is`.android.sharedextensions.capitalized
import com.`is`.android.sharedextensions.navigationBarInsets
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class KickScooterStationDetailFragment : CoreDataFragment<KickscooterStationDetailFragmentBinding, KickScooterStationDetailViewModel>(
    R.layout.kickscooter_station_detail_fragment
) {

    /**
     * requireArguments throws if the fragment has no arguments; a missing key yields a null id,
     * which is passed on unchanged.
     */
    override val viewModel: KickScooterStationDetailViewModel by viewModel { parametersOf(requireArguments().getString(INTENT_PROXIMITY_ITEM_ID)) }

    /**
     * Bound to the view lifecycle, so it is set again in every onViewCreated and must not be read
     * once the view is gone.
     */
    private var kickScooterAdapterStation by autoClearedValue<AsyncListDifferDelegationAdapter<KickScooterStationItem>>()

    override fun hasToolbar(): ToolbarOptions? {
        // When the view model has no brand name, the capitalized kick scooter mode label is used
        // as the title.
        return ToolbarOptions(
            title = viewModel.brandName ?: getString(com.calberio.core.R.string.mode_kickscooter).capitalized()
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(view.context) {
            // The lambda receives the tapped Available item as it, and its id, stationId and
            // operatorId form the quote intent.
            kickScooterAdapterStation = kickScooterStationAdapter(this) {
                viewModel.sdkTagManager.track {
                    mixpanel(Events.BIKE_CARS.value)
                }
                // The feature is named by a class-name string, so renaming or moving that class is
                // not caught at compile time.
                findBottomSheetFlowController().displayFeatureFragmentInBottomSheet(
                    "com.calberio.maas.quote.ui.QuoteFragment",
                    Maas.Quote.kickscooter(it.id, it.stationId, it.operatorId)
                )
            }
        }

        binding.recyclerView.adapter = kickScooterAdapterStation
        // The refresh gesture only asks for new stations; the spinner is turned off by the loading
        // observer in registerUI.
        binding.swipeRefreshLayout.setOnRefreshListener { viewModel.getKickScooterStations() }
        binding.recyclerView.navigationBarInsets()
    }

    override fun KickScooterStationDetailViewModel.registerUI() {
        list.observe(viewLifecycleOwner) { list ->
            kickScooterAdapterStation.setItems(list)
        }
        loading.observe(viewLifecycleOwner) { isLoading ->
            binding.swipeRefreshLayout.isRefreshing = isLoading
        }
    }

    companion object {
        /**
         * Argument key under which callers must store the proximity item id that is read when the
         * view model is created.
         */
        const val INTENT_PROXIMITY_ITEM_ID = "intent-proximity-item-id"
    }
}
