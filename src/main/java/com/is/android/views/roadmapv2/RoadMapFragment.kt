/*
 * The roadmap screen: one journey of a result list, or a saved favourite or recent one, as a
 * timeline of rows (departure, steps, arrival, footers) under a map that draws the journey's
 * shape. Arrows switch to the previous or next journey of the results; a star adds the journey to
 * the favourites or removes it; "start guidance" hands the journey and its shape to the guidance
 * screen (in demo mode, its stops can also be exported as GPX). The timeline's rows call back into RoadMapViewModel, whose one-shot commands this
 * screen carries out (focus a step on the map, next departures, messages, leave and search again).
 * A line or stop the user avoids is stored by the route feature's use cases, and the route screen
 * is asked (SetRouteRefreshFlag, or SetAvoidDisruptionFlag for the disruptions) to search again
 * when it shows once more; the screen closes once the item is stored, so that search avoids it.
 * Real-time schedules refresh every 30 s while the screen is started. The fare footer's info icon
 * opens the explanation of the journey's price.
 *
 * Opened from the route results with the journey's id, route tab and index, or from a saved
 * roadmap card with the favourite's uuid (newInstance).
 */
package com.`is`.android.views.roadmapv2

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.features.getFragmentWithFullName
import com.calberio.features.route.SetAvoidDisruptionFlag
import com.calberio.features.route.SetRouteRefreshFlag
import com.calberio.route.domain.AvoidLineUseCase
import com.calberio.route.domain.AvoidStopUseCase
import com.calberio.instantbase.model.trip.Journey
import com.calberio.instantbase.model.trip.results.PricingInformation
import com.calberio.maps.CameraUpdateFactory
import com.calberio.maps.PolyUtil
import com.calberio.maps.SupportMapFragment
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.maps.model.PolylineOptions
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdk.result.observeEvent
import com.`is`.android.R
import com.`is`.android.domain.trip.TripShapeV2
import com.`is`.android.sharedextensions.toHtml
import com.`is`.android.views.guiding.GuidingJourney
import com.`is`.android.views.guiding.gpx.GpxExporterDialogFragment
import com.`is`.android.views.roadmapv2.RoadMapViewModel.MainFragmentCommand
import com.`is`.android.views.roadmapv2.RoadMapViewModel.NavigationCommand
import com.`is`.android.views.roadmapv2.RoadMapViewModel.TimelineCommand
import com.`is`.android.views.roadmapv2.timeline.RoadMapTimelineAdapter
import com.`is`.android.views.roadmapv2.timeline.model.factory.TimelineAdapterItemFactory
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import com.calberio.feature.interop.transport.DisruptionPatternAndroidViewFactory
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class RoadMapFragment : NavigationFragment() {

    val viewModel: RoadMapViewModel by viewModel()
    private val composeViewModel: ComposeViewModel by activityViewModel { parametersOf(requireActivity()) }
    private val appNetworkManager: AppNetworkManager by inject()

    private var adapter: RoadMapTimelineAdapter? = null
    private var guidanceRequested = false
    /** The storing of the line or stop being avoided, which the route's search run again must find. */
    private var avoiding: Job? = null

    override fun hasToolbar(): ToolbarOptions = ToolbarOptions(title = activity?.getString(R.string.roadmap_title))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.roadmap_v2_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val timeline = view.findViewById<RecyclerView>(R.id.roadmap_timeline)
        val previous = view.findViewById<ImageButton>(R.id.roadmap_previous_journey)
        val next = view.findViewById<ImageButton>(R.id.roadmap_next_journey)
        val favorite = view.findViewById<ImageButton>(R.id.roadmap_favorite)
        val guidance = view.findViewById<TextView>(R.id.roadmap_start_guidance)
        val mapLoading = view.findViewById<View>(R.id.roadmap_map_loading)

        if (childFragmentManager.findFragmentById(R.id.roadmap_map) == null) {
            childFragmentManager.beginTransaction().replace(R.id.roadmap_map, SupportMapFragment()).commitNow()
        }

        val timelineAdapter = RoadMapTimelineAdapter(
            activity, this, viewModel, appNetworkManager, viewModel.sdkTagManager, composeViewModel,
            { _, url -> url?.let { viewModel.openBrowserUseCase(requireContext(), it) } },
            ::showPricingInformation,
            getKoin().getOrNull<DisruptionPatternAndroidViewFactory>(),
        )
        adapter = timelineAdapter
        timeline.layoutManager = LinearLayoutManager(view.context)
        timeline.adapter = timelineAdapter

        previous.setOnClickListener { viewModel.selectPreviousJourney() }
        next.setOnClickListener { viewModel.selectNextJourney() }
        viewModel.isPreviousJourneyButtonEnabled.observe(viewLifecycleOwner) { previous.isEnabled = it }
        viewModel.isNextJourneyButtonEnabled.observe(viewLifecycleOwner) { next.isEnabled = it }
        viewModel.mapLoading.observe(viewLifecycleOwner) { mapLoading.isVisible = it }

        viewModel.currentJourney.observe(viewLifecycleOwner) { journey ->
            journey ?: return@observe
            timelineAdapter.submit(
                TimelineAdapterItemFactory().getAdapterItems(journey, viewModel.tripParameter, context,
                    hasAvoidDisruptionsOption = AppNetwork.Layouts.ItineraryOption.AVOIDDISRUPTIONS in appNetworkManager.network.layouts.itineraryOptions)
            )
            view.findViewById<TextView>(R.id.roadmap_summary).text = summary(journey)
        }
        viewModel.currentTripShape.observe(viewLifecycleOwner) { shape -> shape?.let(::drawShape) }

        viewModel.shouldShowFavoriteMenuOptionLiveData().observe(viewLifecycleOwner) { favorite.isVisible = it }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isJourneyInFavorites.collect { inFavorites ->
                favorite.isSelected = inFavorites
                favorite.setImageResource(if (inFavorites) R.drawable.ic_roadmap_favorite_on else R.drawable.ic_roadmap_favorite_off)
                favorite.contentDescription = getString(if (inFavorites) R.string.roadmap_favorite_remove else R.string.roadmap_favorite_add)
            }
        }
        favorite.setOnClickListener {
            if (favorite.isSelected) viewModel.removeJourneyFromFavorite() else viewModel.addJourneyToFavorite()
        }
        viewModel.addFavoriteSuccess.observeEvent(viewLifecycleOwner) { toast(getString(R.string.roadmap_favorite_added)) }
        viewModel.addFavoriteError.observeEvent(viewLifecycleOwner) { message ->
            toast(getString(message ?: com.calberio.core.R.string.error))
        }

        guidance.isVisible = getFragmentWithFullName(GUIDING_FRAGMENT) != null
        guidance.setOnClickListener { guidanceRequested = true }
        val gpx = view.findViewById<View>(R.id.roadmap_gpx_export)
        viewModel.getGuidingRoadMapJourney().observe(viewLifecycleOwner) { guidingJourney ->
            gpx.isVisible = viewModel.displayGuidanceDevMenu()
            gpx.setOnClickListener { exportGpx(guidingJourney) }
            guidance.isEnabled = true
            guidance.setOnClickListener { viewModel.onGuidingRoadmapClick(guidingJourney) }
            if (guidanceRequested) {
                guidanceRequested = false
                viewModel.onGuidingRoadmapClick(guidingJourney)
            }
        }

        viewModel.popFragment.observeEvent(viewLifecycleOwner) { findNavController().popBack() }
        // An avoided line or stop is kept by the route feature, and the route is asked to search again: its
        // search then avoids it. Avoiding the disruptions asks the route for a search without them.
        viewModel.avoidLineLiveData.observeEvent(viewLifecycleOwner) { line -> avoid { getKoin().get<AvoidLineUseCase>()(line) } }
        viewModel.avoidStopLiveData.observeEvent(viewLifecycleOwner) { stop -> avoid { getKoin().get<AvoidStopUseCase>()(stop) } }
        viewModel.avoidDisruptionLiveData.observeEvent(viewLifecycleOwner) { getKoin().get<SetAvoidDisruptionFlag>()() }
        viewModel.mainFragmentCommands.observe(viewLifecycleOwner, ::onCommand)
        viewModel.mainFragmentNavigationCommands.observe(viewLifecycleOwner, ::onNavigationCommand)
        viewModel.timelineCommands.observeEvent(viewLifecycleOwner) { command ->
            when (command) {
                is TimelineCommand.ScrollToAdapterPos -> timeline.smoothScrollToPosition(command.adapterPos)
                is TimelineCommand.UpdateStepWithRealTime -> timelineAdapter.updateStepWithRealTime(command.step, command.journeySchedulesResponse)
            }
        }

        if (savedInstanceState == null && viewModel.currentJourney.value == null) openJourney()
    }

    override fun onStart() {
        super.onStart()
        viewModel.startRefreshSchedules()
    }

    override fun onStop() {
        viewModel.stopRefreshSchedules()
        super.onStop()
    }

    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    private fun openJourney() {
        val args = arguments ?: return
        val uuid = args.getString(ARG_FAVORITE_UUID)
        if (uuid != null) {
            viewModel.init(uuid, args.getBoolean(ARG_IS_RECENT), args.getBoolean(ARG_PREVENT_REFRESH))
        } else {
            viewModel.init(args.getString(ARG_JOURNEY_ID), args.getString(ARG_JOURNEY_TYPE), args.getInt(ARG_JOURNEY_INDEX), requireContext())
        }
    }

    private fun onCommand(command: MainFragmentCommand) {
        when (command) {
            is MainFragmentCommand.FocusOnStep -> withMap { map ->
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(command.step.from.lat, command.step.from.lon), STEP_ZOOM))
            }
            is MainFragmentCommand.ShowNextDeparturesFragment -> viewModel.nextDeparturesNavigationHelper.launchWithFromTo(
                requireActivity(), findNavController(), command.line, command.departureStopAreaId, command.departureStopAreaName,
                command.departureStopAreaLat, command.departureStopAreaLon, toStopAreaId = command.toStopAreaId, toStopAreaName = command.toStopAreaName,
            )
            is MainFragmentCommand.ShowNextDeparturesFragmentWithStopPoint -> viewModel.nextDeparturesNavigationHelper.launchWithStopPoint(
                requireActivity(), findNavController(), command.line, command.stopPoint, command.direction, command.directionDisplay,
            )
            is MainFragmentCommand.ShowCreateJourneyProgressDialog -> toast(command.text)
            is MainFragmentCommand.ShowChangeStandProgressDialog -> toast(command.text)
            MainFragmentCommand.DismissCreateJourneyProgressDialog, MainFragmentCommand.DismissStandProgressDialog -> Unit
            is MainFragmentCommand.ShowJourneyLoadingError -> toast(command.text)
            is MainFragmentCommand.ShowMessage -> toast(command.text)
        }
    }

    private fun onNavigationCommand(command: NavigationCommand) {
        when (command) {
            is NavigationCommand.FinishAndRequestSearchRefresh ->
                viewLifecycleOwner.lifecycleScope.launch { avoiding?.join(); findNavController().popBack() }
            is NavigationCommand.NavigateToGuidingRoadMapScreen -> getFragmentWithFullName(GUIDING_FRAGMENT)?.let {
                findNavController().navigate(it.getDeclaredConstructor().newInstance())
            }
            is NavigationCommand.NavigateToWaitingRoomIntentAndFinish -> {
                startActivity(command.waitingRoomIntent)
                findNavController().popBack()
            }
            is NavigationCommand.NavigateToCreateAdScreen -> startActivity(command.createAdScreenIntent)
            is NavigationCommand.ReplaceWithMultimodalDetailFragment,
            NavigationCommand.NavigateToStandAlternativesPicker,
            NavigationCommand.NavigateToBikeParkAlternativesPicker -> toast(getString(R.string.roadmap_unavailable_here))
        }
    }

    /** Demo mode's guidance menu: the guided journey's stops (else its shape's points) as GPX. */
    private fun exportGpx(guidingJourney: GuidingJourney) {
        viewModel.initDebugGuidingArgs(guidingJourney)
        val points = guidingJourney.tripShapes?.polylines.orEmpty().flatMap { PolyUtil.decode(it) }
        GpxExporterDialogFragment.newInstance(guidingJourney.journey, viewModel.geofencesStops, points)
            .show(childFragmentManager, GPX_DIALOG)
    }

    private fun summary(journey: Journey): String {
        val from = journey.steps?.firstOrNull()?.departureHour.orEmpty()
        val to = journey.steps?.lastOrNull()?.arrivalHour.orEmpty()
        return getString(R.string.roadmap_summary, from, to, journey.totaltime / 60)
    }

    /** The journey's polylines, each in its line's colour (else the walk colour), framed on the map. */
    private fun drawShape(shape: TripShapeV2) = withMap { map ->
        map.clear()
        val all = mutableListOf<LatLng>()
        shape.polylines.forEachIndexed { index, encoded ->
            val points = PolyUtil.decode(encoded)
            all += points
            val color = shape.colors.getOrNull(index)?.let { runCatching { Color.parseColor("#$it") }.getOrNull() } ?: WALK_COLOR
            map.addPolyline(PolylineOptions().addAll(points).color(color).width(LINE_WIDTH))
        }
        if (all.size > 1) {
            val bounds = LatLngBounds.Builder().apply { all.forEach { include(it) } }.build()
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, MAP_PADDING))
        }
    }

    private fun withMap(block: (com.calberio.maps.MapKit) -> Unit) {
        (childFragmentManager.findFragmentById(R.id.roadmap_map) as? SupportMapFragment)?.getMapAsync { block(it) }
    }

    private fun avoid(store: suspend () -> Unit) {
        avoiding = viewLifecycleOwner.lifecycleScope.launch { store() }
        getKoin().get<SetRouteRefreshFlag>()()
    }

    /** The explanation of the journey's price that the fare footer's info icon opens. */
    private fun showPricingInformation(information: PricingInformation) {
        androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setTitle(information.title)
            .setMessage(information.description?.toHtml())
            .setPositiveButton(R.string.roadmap_pricing_information_close, null)
            .show()
    }

    private fun toast(text: String) = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()

    companion object {
        private const val NAME = "com.is.android.views.roadmapv2.RoadMapFragment"
        private const val ARG_JOURNEY_ID = "$NAME.intent_journey_id"
        private const val ARG_JOURNEY_TYPE = "$NAME.intent_journey_type"
        private const val ARG_JOURNEY_INDEX = "$NAME.intent_journey_index"
        private const val ARG_FAVORITE_UUID = "$NAME.intent_favorite_journey_uuid"
        private const val ARG_IS_RECENT = "$NAME.intent_is_recent"
        private const val ARG_PREVENT_REFRESH = "$NAME.intent_prevent_refresh"
        private const val GUIDING_FRAGMENT = "com.is.android.views.guiding.GuidingFragment"
        private const val GPX_DIALOG = "gpx"
        private const val STEP_ZOOM = 17f
        private const val LINE_WIDTH = 8f
        private const val MAP_PADDING = 48
        private val WALK_COLOR = Color.GRAY

        /** A saved favourite journey, by its uuid. */
        fun newInstance(uuid: String): RoadMapFragment = newInstance(false, uuid)

        /** A saved favourite journey; [preventRefresh] keeps it as saved (no search again). */
        fun newInstance(preventRefresh: Boolean, uuid: String): RoadMapFragment = RoadMapFragment().apply {
            arguments = bundleOf(ARG_FAVORITE_UUID to uuid, ARG_PREVENT_REFRESH to preventRefresh)
        }
    }
}
