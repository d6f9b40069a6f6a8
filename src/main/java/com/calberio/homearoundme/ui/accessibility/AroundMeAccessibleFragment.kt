/*
 * Shows the accessible around-me screen: a toolbar titled from resources, a list of stop areas
 * with their next departures, a progress indicator and an empty-state message. onCreateView
 * inflates the view binding, and onViewCreated creates the list adapter and attaches it.
 * registerUI then subscribes to the view model's stopAreas, loading and emptyArea streams to drive
 * those three views.
 */
package com.calberio.homearoundme.ui.accessibility

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.calberio.core.util.CoreFragment
import com.calberio.homearoundme.R
import com.calberio.homearoundme.databinding.AroundMeAccessibleFragmentBinding
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.`is`.android.sharedextensions.gone
import com.`is`.android.sharedextensions.visible
import com.ncapdevi.fragnav.ToolbarOptions
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

class AroundMeAccessibleFragment :
    CoreFragment<AroundMeAccessibleFragmentBinding, AroundMeAccessibleViewModel>() {

    override val viewModel: AroundMeAccessibleViewModel by viewModel()

    /**
     * Assigned in onViewCreated; the stopAreas observer reads it, so it relies on that assignment
     * having happened first.
     */
    private var adapter by autoClearedValue<AsyncListDifferDelegationAdapter<AroundMeAccessibleItem>>()

    override fun hasToolbar() = ToolbarOptions(
        title = getString(R.string.around_me_accessible_title)
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AroundMeAccessibleFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = homeAccessibilityAdapter(view.context)
        binding.nextDeparturesList.adapter = adapter
    }

    override fun AroundMeAccessibleViewModel.registerUI() {
        stopAreas.observe(viewLifecycleOwner) {
            adapter.setItems(it)
        }
        // Progress and list are switched as a pair, so the list is hidden exactly while the
        // progress indicator shows.
        loading.observe(viewLifecycleOwner) {
            binding.progress.isVisible = it
            binding.nextDeparturesList.isGone = it
        }
        // A one-shot empty result hides both progress and list and shows noAreas; nothing in this
        // class hides noAreas again afterwards.
        emptyArea.observeEvent(viewLifecycleOwner) {
            binding.progress.gone()
            binding.nextDeparturesList.gone()
            binding.noAreas.visible()
        }
    }
}
