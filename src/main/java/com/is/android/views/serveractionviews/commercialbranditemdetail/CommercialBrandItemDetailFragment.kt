/*
 * Detail screen of a commercial brand item (a shared car, bike or kick scooter): its cards (brand
 * logo, name, descriptions, info lines, info button running the item's action) under the brand's
 * name. The item comes as an ItemDetailContext under "itemContext" (with the search's callContext
 * and dates for a car of the search form); the view model gets it with the brand's and the place's
 * ids. A failed read offers to read again.
 */
package com.`is`.android.views.serveractionviews.commercialbranditemdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.calberio.core.data.actions.MixPanelViewContext
import com.calberio.core.util.CoreFragment
import com.calberio.features.InstantBase
import com.calberio.instantbase.actions.onClickEventFromType
import com.calberio.model.core.data.serveractionsviews.ItemDetailContext
import com.calberio.model.core.data.serveractionsviews.ItemDetailInfo
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.sdk.result.observeEvent
import com.`is`.android.R
import com.`is`.android.databinding.CommercialBrandItemDetailFragmentBinding
import com.`is`.android.sharedextensions.bundleOf
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Shows the cards of one commercial brand item in a list. Its arguments carry the item as an
 * ItemDetailContext under INTENT_CONTEXT, and may also carry callContext, date, start and end. The
 * view model is built from that context plus a brand id and a place id picked from it.
 * onViewCreated asks the bound BrandItemAdapter for the adapter and attaches it before the base
 * class runs. registerUI binds items, loading and error to the list, the progress bar and a retry
 * dialog that reads again.
 */
class CommercialBrandItemDetailFragment :
    CoreFragment<CommercialBrandItemDetailFragmentBinding, CommercialBrandItemDetailViewModel>(title = R.string.actionviews_item_detail_title) {

    /**
     * The arguments are read on each access, and the !! throws when the context is missing, so
     * every instance needs it; the factories below always put one.
     */
    private val itemContext: ItemDetailContext
        get() = requireArguments().getParcelable(InstantBase.CommercialBrand.INTENT_CONTEXT)!!

    override val viewModel: CommercialBrandItemDetailViewModel by viewModel {
        val context = itemContext
        // Only the booking and code contexts carry a brand id; every other context sends an empty
        // string.
        val brandId = when (context) {
            is ItemDetailContext.Booking -> context.brandId
            is ItemDetailContext.UnlockCode -> context.brandId
            is ItemDetailContext.LockCode -> context.brandId
            is ItemDetailContext.ReturnCode -> context.brandId
            is ItemDetailContext.AuthCode -> context.brandId
            else -> ""
        }
        // A Place sends its placeItemId, while a car-sharing station or a form sends its own id;
        // any other context sends an empty string.
        val placeId = when (context) {
            is ItemDetailContext.Place -> context.placeItemId
            is ItemDetailContext.CarSharingStation -> context.id
            is ItemDetailContext.Form -> context.id
            else -> ""
        }
        // The context, brandId and placeId are passed in this order.
        parametersOf(context, brandId, placeId)
    }

    /**
     * The adapter is tied to the view, so it can only be used between onViewCreated and the view's
     * destruction.
     */
    private var adapter: AsyncListDifferDelegationAdapter<ItemDetailInfo> by autoClearedValue()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        CommercialBrandItemDetailFragmentBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The info button runs the action in the AROUND view context, with the callContext
        // argument, which is null when the factory put none.
        adapter = get<BrandItemAdapter>().create({ action ->
            action.onClickEventFromType(this, MixPanelViewContext.AROUND, requireArguments().getString("callContext"))
        }, this)
        binding.recyclerView.adapter = adapter
        super.onViewCreated(view, savedInstanceState)
    }

    override fun CommercialBrandItemDetailViewModel.registerUI() {
        // Each new list replaces the adapter's items, and the async differ works out the row
        // changes.
        items.observe(viewLifecycleOwner) { adapter.items = it }
        loading.observe(viewLifecycleOwner) { binding.progress.isVisible = it }
        // Each failed read shows one dialog, and its retry calls read on the view model.
        error.observeEvent(viewLifecycleOwner) {
            paulAlerts.showErrorWithRetry(requireContext(), getString(R.string.actionviews_item_detail_error), positiveBlock = { read() })
        }
    }

    companion object {
        /**
         * Only the Place context is stored, so the info action later gets a null callContext.
         */
        fun newInstance(placeItemId: String, id: String, vehicle: ItemDetailContext.Place.Vehicle) =
            CommercialBrandItemDetailFragment().apply {
                arguments = bundleOf(InstantBase.CommercialBrand.INTENT_CONTEXT to ItemDetailContext.Place(placeItemId, id, vehicle))
            }

        /**
         * Like the first factory, but the callContext and date strings are stored next to the
         * context.
         */
        fun newInstance(placeItemId: String, id: String, vehicle: ItemDetailContext.Place.Vehicle, callContext: String?, date: String?) =
            CommercialBrandItemDetailFragment().apply {
                arguments = bundleOf(
                    InstantBase.CommercialBrand.INTENT_CONTEXT to ItemDetailContext.Place(placeItemId, id, vehicle),
                    "callContext" to callContext,
                    "date" to date
                )
            }

        fun newCarFormInstance(vehicleId: String, callContext: String?, date: String?, start: String?, end: String?) =
            CommercialBrandItemDetailFragment().apply {
                // The bundle comes from carFormArguments, and the search's start and end are then
                // added to that same bundle.
                arguments = InstantBase.CommercialBrand.carFormArguments(vehicleId, callContext, date).apply {
                    putString("start", start)
                    putString("end", end)
                }
            }
    }
}
