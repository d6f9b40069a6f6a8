/*
 * Shows a list of ride-share ads. The view is inflated into a binding, and the adapter is attached
 * in onViewCreated. registerUI then asks the view model for the ads and sends each new list to the
 * adapter. Tapping a row runs that ad's primary action, and a header view from the view model is
 * placed above the pager through the shared toolbarOptions.
 */
package com.`is`.android.views.serveractionviews.ridesharingaddetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.R
import com.calberio.core.data.actions.MixPanelViewContext
import com.calberio.core.util.CoreFragment
import com.calberio.instantbase.actions.onClickEventFromType
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.serveractionsviews.ridesharingaddetail.RidesharingAdItem
import com.calberio.sdk.result.EventObserver
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.`is`.android.databinding.MaasRidesharingAdsFragmentBinding
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class RidesharingAdDetailFragment : CoreFragment<MaasRidesharingAdsFragmentBinding, RidesharingAdDetailViewModel>() {
    override val viewModel: RidesharingAdDetailViewModel by viewModel()

    private var adapter: AsyncListDifferDelegationAdapter<RidesharingAdItem> by autoClearedValue()
    /**
     * One instance is kept so that the title set in hasToolbar and the header view set later
     * travel in the same options object.
     */
    private var toolbarOptions: ToolbarOptions = ToolbarOptions()

    override fun hasToolbar(): ToolbarOptions {
        toolbarOptions.title = getString(R.string.maas_ridesharing_search_result_title)
        return toolbarOptions
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        val binding = MaasRidesharingAdsFragmentBinding.inflate(inflater, container, false)

        this.binding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = ridesharingAdsAdapter(view.context) { ridesharingAd ->
            ridesharingAd.actions.find { it.type == Action.Type.PRIMARY }?.onClickEventFromType(
                this@RidesharingAdDetailFragment,
                MixPanelViewContext.FORM_DETAIL
            )
        }
        binding.recyclerView.adapter = adapter
    }

    override fun RidesharingAdDetailViewModel.registerUI() {
        val inflater = LayoutInflater.from(requireContext())

        getHeaderView(inflater, lifecycleScope).observe(viewLifecycleOwner, EventObserver {
            // The header is stored on the same toolbarOptions and the whole object is sent again,
            // so the title that was already set stays in place.
            updateNavComponent(toolbarOptions.apply { abovePagerView = it })
        })

        getRidesharingAds()
        // The observer reads adapter, so onViewCreated must have assigned it before the first list
        // arrives.
        list.observe(viewLifecycleOwner) {
            adapter.setItems(it)
        }

    }
}
