/*
 * One page of the route screen's pager: the results of one itinerary tab. The page's view model
 * (one per tab, kept by this page) follows the tab's search; its rows are listed with the result
 * adapter, a search in progress shows the progress bar, an error shows its icon and message (with
 * a refresh button when the connection is missing). Each answer's dates are handed to the route
 * screen for its leave-later and arrive-earlier buttons, and its refresh button is enabled again.
 * A tapped route opens its roadmap; a failing error action is started through the app's actions.
 */
package com.calberio.route.ui.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.calberio.core.data.actions.MixPanelViewContext
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.features.getFragmentWithFullName
import com.calberio.model.core.data.layouts.RouteTabs
import com.calberio.repository.journey.data.model.RoadmapJourneyItem
import com.calberio.route.R
import com.calberio.route.data.journey.model.JourneyItem
import com.calberio.route.databinding.ResultFragmentBinding
import com.calberio.route.ui.RouteFragment
import com.calberio.route.ui.RouteViewModel
import com.calberio.sdk.result.observeEvent
import com.ncapdevi.fragnav.NavigationFragment
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ResultFragment : NavigationFragment(drivesNavigation = false) {

    private val itinerary: RouteTabs.Itinerary by lazy {
        RouteTabs.Itinerary.valueOf(requireArguments().getString(ARG_ITINERARY)!!)
    }

    private val viewModel: ResultViewModel by viewModel(ownerProducer = ResultFragmentViewModelOwner(this)) {
        parametersOf(itinerary)
    }

    private val composeViewModel: ComposeViewModel by activityViewModel { parametersOf(requireActivity()) }

    private val routeViewModel: RouteViewModel
        get() = (requireParentFragment() as RouteFragment).viewModel

    private var binding: ResultFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ResultFragmentBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        val adapter = resultAdapter(
            composeViewModel = composeViewModel,
            onDisruptionsShown = { position -> binding.resultList.smoothScrollToPosition(position) },
            onItemClicked = { route -> viewModel.seeRoadMap(route.id) },
            onErrorActionClicked = { action ->
                viewModel.actionInterop?.startAction(action, requireParentFragment() as NavigationFragment, MixPanelViewContext.ROAD_MAP)
            },
        )
        binding.resultList.layoutManager = LinearLayoutManager(view.context)
        binding.resultList.adapter = adapter
        binding.refreshButton.setOnClickListener { routeViewModel.onClickReload() }

        viewModel.list.observe(viewLifecycleOwner, ResultFragmentObserver { items ->
            @Suppress("UNCHECKED_CAST")
            adapter.items = items as List<JourneyItem>
            binding.errorView.isVisible = false
            binding.resultList.isVisible = true
        })
        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            binding.loading.isVisible = loading
            if (loading) binding.errorView.isVisible = false
        }
        viewModel.errorEvent.observeEvent(viewLifecycleOwner) { (icon, message) ->
            adapter.items = emptyList()
            binding.resultList.isVisible = false
            binding.errorView.isVisible = true
            binding.errorIcon.setImageResource(icon)
            binding.errorText.text = message.getString(requireContext())
            binding.refreshButton.isVisible = false
            routeViewModel.resetRefreshButton()
        }
        viewModel.showRefreshButton.observeEvent(viewLifecycleOwner) { show ->
            binding.refreshButton.isVisible = show
        }
        viewModel.journeyMetadata.observe(viewLifecycleOwner) { metadata ->
            metadata ?: return@observe
            routeViewModel.onJourneyDataLoaded(metadata.arriveEarlierDate, metadata.leaveLaterDate)
            routeViewModel.resetRefreshButton()
        }
        viewModel.startRoadMap.observeEvent(viewLifecycleOwner, ::openRoadMap)
        viewModel.startAdDetails.observeEvent(viewLifecycleOwner, ::openRoadMap)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** The roadmap screen, when the app has it, opened on the journey of this tab's results. */
    private fun openRoadMap(item: RoadmapJourneyItem) {
        val roadMap = getFragmentWithFullName(ROADMAP_FRAGMENT)
        if (roadMap == null) {
            Toast.makeText(requireContext(), R.string.route_roadmap_unavailable, Toast.LENGTH_SHORT).show()
            return
        }
        (requireParentFragment() as NavigationFragment).findNavController().navigate(
            roadMap.getDeclaredConstructor().newInstance(),
            bundleOf(
                "$ROADMAP_FRAGMENT.intent_journey_id" to item.journeyId,
                "$ROADMAP_FRAGMENT.intent_journey_type" to item.journeyType,
                "$ROADMAP_FRAGMENT.intent_journey_index" to item.index,
            )
        )
    }

    companion object {
        private const val ARG_ITINERARY = "com.calberio.route.ui.result.ResultFragment.itinerary"
        private const val ROADMAP_FRAGMENT = "com.is.android.views.roadmapv2.RoadMapFragment"

        fun newInstance(itinerary: RouteTabs.Itinerary): ResultFragment =
            ResultFragment().apply { arguments = bundleOf(ARG_ITINERARY to itinerary.name) }
    }
}
