/*
 * Picks one schedules endpoint from a set of boolean flags that say which of line, stop point,
 * stop area and direction are known, then calls it on the fragment's service. The outcome goes one
 * of two ways. Thrown errors, non-successful responses and responses without a body all go to
 * onRequestFailed. A usable body either shows the terminus view or is passed to handleData. Any
 * result that arrives while the fragment's lifecycle is below STARTED is dropped.
 */
package com.`is`.android.views.schedules.nextdepartures

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.calberio.features.InstantBase
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.schedules.nextdepartures.v3.ScheduleDirection
import com.calberio.instantbase.model.stop.StopArea
import com.calberio.instantbase.model.stop.StopPoint
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.webservice.core.data.nextdepartures.NextDeparturesResponse
import com.calberio.webservice.core.data.nextdepartures.toNextDeparturesItem
import com.`is`.android.R
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.data.schedules.favorites.toSchedulesStopArea
import com.`is`.android.domain.schedules.nextdepartures.NextDeparture
import com.`is`.android.domain.schedules.nextdepartures.v3.SchedulesStopArea
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.views.schedules.SharedSchedulesViewModel
import com.`is`.android.views.schedules.StopPointDirectionLayout
import com.`is`.android.views.schedules.favoritesv2.FavoriteNextDeparturesLayout
import com.`is`.android.views.schedules.nextdeparturesv2.NextDeparturesV2Adapter
import com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectAdapterDelegate
import com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectAdapterItem
import com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionSectionAdapterDelegate
import com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionSectionAdapterItem
import com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionSectionInteraction
import com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionTimeAdapterDelegate
import com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionTimeAdapterItem
import com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureTimesboardAdapterDelegate
import com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureTimesboardInteraction
import com.`is`.android.views.schedules.nextdeparturesv2.model.NextDepartureTimeboardsAdapterItem
import com.`is`.android.views.schedules.nextdeparturesv2.model.SchedulesDirect
import com.`is`.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import java.util.Locale

private suspend fun NextDeparturesFragment.loadSchedulesFromAPI(
    justAStopAreaId: Boolean,
    networkId: Int,
    noLineAndAStopPointId: Boolean,
    lineStopPointAndDirection: Boolean,
    lineStopPointAndNoDirection: Boolean,
    lineStopAreaNoDirection: Boolean,
    lineNoStopPointNoStopArea: Boolean,
    lineNoStopPoint: Boolean,
    lineTwoStopAreas: Boolean
) {
    // runCatching wraps the whole when, so an exception from a service call, including a
    // NullPointerException from line!! or stopPoint!!, becomes a failure instead of propagating.
    val nextDeparturesResult = runCatching {
        // The first true flag wins, so if several are set the earlier branch is used. For example,
        // justAStopAreaId and lineTwoStopAreas both true calls getSchedules. If no flag is set the
        // result is a success holding null, and nothing further happens.
        when {
            justAStopAreaId -> {
                service.getSchedules(
                    networkId = networkId,
                    stopAreaId = stopAreaId,
                    direction = null,
                    walkFrom = getLatLngAsString(walkFrom),
                    walkTo = getLatLngAsString(walkTo)
                )
            }
            noLineAndAStopPointId -> {
                service.getSchedulesStopPointWithoutLine(
                    networkId = networkId,
                    stopPointId = stopPoint?.id
                )
            }
            lineStopPointAndDirection -> {
                // Falls back to "OUTWARD" when no direction is selected or the selected one has a
                // null direction.
                val direction = currentScheduleDirection?.direction ?: "OUTWARD"
                service.getSchedulesStopPointDirection(
                    networkId = networkId,
                    lineId = line!!.id,
                    stopPointId = stopPoint!!.id,
                    direction = direction,
                    walkFrom = getLatLngAsString(walkFrom),
                    walkTo = getLatLngAsString(walkTo)
                )
            }
            // Both flags share this branch, and the stop area id is sent even when the flag names
            // a stop point.
            lineStopPointAndNoDirection || lineStopAreaNoDirection -> {
                service.getSchedulesWithLine(
                    networkId = networkId,
                    lineId = line!!.id,
                    stopAreaId = stopAreaId,
                    fromQRCode = null,
                    walkFrom = getLatLngAsString(walkFrom),
                    walkTo = getLatLngAsString(walkTo)
                )
            }
            // Same endpoint as the line branch above, with no stop area known.
            lineNoStopPointNoStopArea -> {
                service.getSchedulesWithLine(
                    networkId = networkId,
                    lineId = line!!.id,
                    stopAreaId = stopAreaId,
                    fromQRCode = null,
                    walkFrom = getLatLngAsString(walkFrom),
                    walkTo = getLatLngAsString(walkTo)
                )
            }
            // This is the only branch that sends toStopAreaId, and it sends no walking
            // coordinates.
            lineNoStopPoint || lineTwoStopAreas -> {
                service.getSchedulesDirect(
                    networkId = networkId,
                    lineId = line!!.id,
                    stopAreaId = stopAreaId,
                    toStopAreaID = toStopAreaId,
                    fromQRCode = null
                )
            }
            else -> null
        }
    }

    nextDeparturesResult
        .onFailure {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                onRequestFailed(it)
            }
        }
        .onSuccess { response ->
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && response != null) {
                val nextDepartures = response.body()
                if (response.isSuccessful && nextDepartures != null) {
                    // A terminus hides the all-schedules button. Otherwise the button shows only
                    // when a line is set and the screen is neither opened from a QR code nor for a
                    // stop area.
                    if (isTerminus(nextDepartures)) {
                        showAllScheduleButton(false)
                        displayTerminus()
                    } else {
                        handleData(nextDepartures)
                        showAllScheduleButton(line != null && !isFromQrCode && !isStopArea)
                    }
                } else {
                    // An HTTP error or an empty body uses the same failure path, with the response
                    // message as the exception text.
                    onRequestFailed(
                        Exception(response.message())
                    )
                }
            }
        }
}

/*
 * The next departures screen of a stop: its arguments say which stop area (id, name, position,
 * elevator), which destination stop area, which direction and which walk (from or to the user's
 * position) it shows, and whether it was opened from a QR code; the line, stop point and chosen
 * direction come from the activity's SharedSchedulesViewModel that the launcher filled. On start
 * it picks the endpoint from what is known (loadSchedulesFromAPI above) and lists the departures,
 * shows the terminus notice, or the error. The all-schedules button opens the line's timetable at
 * this stop.
 */
class NextDeparturesFragment : NavigationFragment() {

    internal val service: InstantCoreService by inject()
    private val appNetworkManager: AppNetworkManager by inject()
    private val sharedSchedulesViewModel: SharedSchedulesViewModel by activityViewModel()
    private val favoritesManager: FavoritesManager by inject()

    internal var stopAreaId: String? = null
    internal var stopAreaName: String? = null
    internal var stopAreaLat: Double? = null
    internal var stopAreaLon: Double? = null
    internal var stopHasElevator: Boolean = false
    internal var toStopAreaId: String? = null
    internal var toStopAreaName: String? = null
    internal var walkFrom: LatLng? = null
    internal var walkTo: LatLng? = null
    internal var direction: String? = null
    internal var isFromQrCode: Boolean = false

    internal val line: Line? get() = sharedSchedulesViewModel.line
    internal val stopPoint: StopPoint? get() = sharedSchedulesViewModel.stopPoint

    /** The direction picked in the shared list, else the one given as argument. */
    internal val currentScheduleDirection: ScheduleDirection?
        get() = sharedSchedulesViewModel.currentScheduleDirection
            ?: direction?.let { ScheduleDirection().apply { this.direction = it } }

    /** Opened for a stop area alone: no line and no stop point. */
    internal val isStopArea: Boolean get() = line == null && stopPoint == null && stopAreaId != null

    private var titleView: TextView? = null
    private var listView: RecyclerView? = null
    private var terminusView: TextView? = null
    private var errorView: TextView? = null
    private var vehiclesView: TextView? = null
    private var allSchedulesButton: Button? = null
    private var progressView: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireArguments().let { args ->
            stopAreaId = args.getString(KEY_SA_ID)
            stopAreaName = args.getString(KEY_SA_NAME)
            stopAreaLat = args.takeIf { it.containsKey(KEY_SA_LAT) }?.getDouble(KEY_SA_LAT)
            stopAreaLon = args.takeIf { it.containsKey(KEY_SA_LON) }?.getDouble(KEY_SA_LON)
            stopHasElevator = args.getBoolean(KEY_HAS_ELEVATOR, false)
            toStopAreaId = args.getString(KEY_TO_SA_ID)
            toStopAreaName = args.getString(KEY_TO_SA_NAME)
            @Suppress("DEPRECATION")
            walkFrom = args.getParcelable(KEY_WALK_FROM)
            @Suppress("DEPRECATION")
            walkTo = args.getParcelable(KEY_WALK_TO)
            direction = args.getString(KEY_DIRECTION)
            isFromQrCode = args.getBoolean(KEY_FROM_QR_CODE, false)
        }
    }

    override fun hasToolbar(): ToolbarOptions? = ToolbarOptions(title = screenTitle())

    private fun screenTitle(): String =
        stopAreaName ?: stopPoint?.name ?: line?.sname ?: getString(R.string.nextdep_title)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.next_departures_fragment, container, false).also { view ->
            titleView = view.findViewById(R.id.next_departures_title)
            listView = view.findViewById<RecyclerView>(R.id.next_departures_list).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = departuresAdapter(inflater)
            }
            terminusView = view.findViewById(R.id.next_departures_terminus)
            errorView = view.findViewById(R.id.next_departures_error)
            vehiclesView = view.findViewById(R.id.next_departures_vehicles)
            allSchedulesButton = view.findViewById(R.id.next_departures_all_schedules)
            progressView = view.findViewById(R.id.next_departures_progress)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView?.text = toStopAreaName?.let { getString(R.string.nextdep_from_to, screenTitle(), it) } ?: screenTitle()
        if (stopHasElevator) titleView?.append(" · " + getString(R.string.nextdep_elevator))
        allSchedulesButton?.setOnClickListener { openTimetable() }
        sharedSchedulesViewModel.vehicles.observe(viewLifecycleOwner, FunctionObserver(::showVehicles))
        sharedSchedulesViewModel.tagStop(screenTitle())
        sharedSchedulesViewModel.loadVehicles()
        // The line's direction at this stop, with the arrow that moves to the same stop the other way.
        val header = view.findViewById<StopPointDirectionLayout>(R.id.next_departures_direction)
        header.setStopPointDirectionListener(object : StopPointDirectionLayout.StopPointDirectionListener {
            override fun onDirectionChange(stopPoint: StopPoint?, currentScheduleDirection: ScheduleDirection?) {
                sharedSchedulesViewModel.stopPoint = stopPoint
                sharedSchedulesViewModel.scheduleDirectionsPosition = sharedSchedulesViewModel.scheduleDirections?.indexOf(currentScheduleDirection) ?: 0
                header.getStopPoint(sharedSchedulesViewModel.scheduleDirections, stopPoint?.id, currentScheduleDirection?.direction)
                bindFavoriteButton(view.findViewById(R.id.next_departures_favorite))
                refresh()
            }
            override fun onStopPointRetrieved(stopPoint: StopPoint?, scheduleDirectionList: List<ScheduleDirection>?, scheduleDirection: ScheduleDirection?) = Unit
        })
        header.setListenerChangeDirectionButton { header.changeDirection(stopPoint, sharedSchedulesViewModel.scheduleDirections, currentScheduleDirection) }
        if (stopPoint != null && sharedSchedulesViewModel.scheduleDirections != null) {
            header.getStopPoint(sharedSchedulesViewModel.scheduleDirections, stopPoint?.id, currentScheduleDirection?.direction)
        }
        // A stop area known by its id alone (a scanned code) is offered once the answer names it (handleData).
        if (!isStopArea || stopAreaName != null) bindFavoriteButton(view.findViewById(R.id.next_departures_favorite))
    }

    /**
     * The favourite button: the departures shown here as the candidate, marked when a saved
     * favourite schedule stands for the same departures; a tap saves it, or removes the saved one.
     */
    private fun bindFavoriteButton(favorite: FavoriteNextDeparturesLayout) {
        val from = stopAreaId?.let { id -> StopArea().apply { setId(id); setName(stopAreaName) } }
        val to = toStopAreaId?.let { id -> StopArea().apply { setId(id); setName(toStopAreaName) } }
        favoritesManager.buildFavoriteSchedules(line, from, to, stopPoint, currentScheduleDirection, requireContext())
            .observe(viewLifecycleOwner) { candidates -> candidates?.data?.let { favorite.setFavoriteSchedulesCandidates(it) } }
        favoritesManager.getFavoriteSchedules().observe(viewLifecycleOwner) { saved -> saved?.data?.let { favorite.setFavoriteSchedules(it) } }
        favorite.setCallback { schedule ->
            val favoriteId = schedule.favoriteId
            if (favoriteId.isNullOrEmpty()) favoritesManager.addFavoriteSchedule(schedule).observe(viewLifecycleOwner) {}
            else favoritesManager.removeFavoriteSchedule(favoriteId).observe(viewLifecycleOwner) {}
        }
    }

    override fun onStart() {
        super.onStart()
        refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        titleView = null; listView = null; terminusView = null; errorView = null
        vehiclesView = null; allSchedulesButton = null; progressView = null
    }

    /** Asks the departures again, with the flags that say what is known. */
    fun refresh() {
        progressView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
        val line = line
        val stopPoint = stopPoint
        val hasDirection = currentScheduleDirection?.direction != null
        viewLifecycleOwner.lifecycleScope.launch {
            loadSchedulesFromAPI(
                justAStopAreaId = line == null && stopPoint == null && stopAreaId != null,
                networkId = appNetworkManager.network.id,
                noLineAndAStopPointId = line == null && stopPoint?.id != null,
                lineStopPointAndDirection = line != null && stopPoint != null && hasDirection,
                lineStopPointAndNoDirection = line != null && stopPoint != null && !hasDirection,
                lineStopAreaNoDirection = line != null && stopPoint == null && stopAreaId != null && toStopAreaId == null,
                lineNoStopPointNoStopArea = line != null && stopPoint == null && stopAreaId == null,
                lineNoStopPoint = line != null && stopPoint == null && toStopAreaId != null,
                lineTwoStopAreas = line != null && stopAreaId != null && toStopAreaId != null
            )
            progressView?.visibility = View.GONE
        }
    }

    /** "lat,lon" as the schedules endpoints read a walk's end, null without a position. */
    internal fun getLatLngAsString(latLng: LatLng?): String? =
        latLng?.let { String.format(Locale.US, "%f,%f", it.latitude, it.longitude) }

    /** A terminus: every direction of the answer ends at this stop. */
    internal fun isTerminus(nextDepartures: NextDeparturesResponse): Boolean =
        nextDepartures.toNextDeparturesItem().directions.let { it.isNotEmpty() && it.all { d -> d.isTerminus } }

    internal fun displayTerminus() {
        showRows(emptyList())
        errorView?.visibility = View.GONE
        terminusView?.visibility = View.VISIBLE
    }

    /**
     * The departures by line and direction (a header naming both, then its times), a direct line's
     * and a board's departures each with its line; the answer's error when it has none. A stop
     * area known by its id alone (a scanned code) takes the name the answer gives it, and its button
     * then offers it as a favourite under that name.
     */
    internal fun handleData(nextDepartures: NextDeparturesResponse) {
        terminusView?.visibility = View.GONE
        val rows = nextDepartures.stopAreas.orEmpty().flatMap { it.toSchedulesStopArea().toRows() }
        showRows(rows)
        if (rows.isEmpty()) {
            errorView?.text = getString(R.string.nextdep_no_departure)
            errorView?.visibility = View.VISIBLE
        }
        if (stopAreaName == null && isStopArea) nextDepartures.stopAreas?.firstOrNull()?.stopArea?.name?.let { name ->
            stopAreaName = name
            titleView?.text = name
            updateNavComponent(ToolbarOptions(title = name))
            view?.let { bindFavoriteButton(it.findViewById(R.id.next_departures_favorite)) }
        }
    }

    private fun SchedulesStopArea.toRows(): List<NextDepartureAdapterInterface> =
        lines.orEmpty().flatMap { schedulesLine ->
            schedulesLine.directions.orEmpty().filter { !it.times.isNullOrEmpty() }.flatMap { shown ->
                val direction = ScheduleDirection().apply { this.direction = shown.direction; display = shown.display }
                val times = shown.times.orEmpty()
                listOf(NextDepartureDirectionSectionAdapterItem(times.first(), direction, schedulesLine.line)) +
                    times.map { NextDepartureDirectionTimeAdapterItem(it, direction, schedulesLine.line) }
            }
        } + directs.mapNotNull { direct ->
            direct.line?.let { line -> direct.time?.let { NextDepartureDirectAdapterItem(SchedulesDirect(line, it)) } }
        } + departures.mapNotNull { departure ->
            departure.line?.let { line -> departure.time?.let { NextDepartureTimeboardsAdapterItem(SchedulesDirect(line, it)) } }
        }

    private fun showRows(rows: List<NextDepartureAdapterInterface>) {
        (listView?.adapter as? NextDeparturesV2Adapter)?.setItems(rows)
    }

    /**
     * The next departures rows (direct departures, direction sections and times, timeboards); as
     * in the accessible around-me list, a tap on a row opens nothing (the screen already shows
     * this stop's departures).
     */
    private fun departuresAdapter(inflater: LayoutInflater) = NextDeparturesV2Adapter(
        AdapterDelegatesManager<List<NextDepartureAdapterInterface>>()
            .addDelegate(NextDepartureDirectAdapterDelegate(inflater))
            .addDelegate(NextDepartureDirectionSectionAdapterDelegate(inflater, object : NextDepartureDirectionSectionInteraction {
                override fun onItemClicked(nextDeparture: NextDeparture, direction: ScheduleDirection?, line: Line?) = Unit
            }, false))
            .addDelegate(NextDepartureDirectionTimeAdapterDelegate(inflater, null))
            .addDelegate(NextDepartureTimesboardAdapterDelegate(inflater, object : NextDepartureTimesboardInteraction {
                override fun onItemClicked(nextDeparture: NextDeparture) = Unit
            })),
        emptyList()
    )

    internal fun onRequestFailed(error: Throwable) {
        progressView?.visibility = View.GONE
        showRows(emptyList())
        errorView?.text = getString(R.string.nextdep_error)
        errorView?.visibility = View.VISIBLE
    }

    internal fun showAllScheduleButton(show: Boolean) {
        allSchedulesButton?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showVehicles(vehicles: List<*>) {
        vehiclesView?.visibility = if (vehicles.isEmpty()) View.GONE else View.VISIBLE
        vehiclesView?.text = resources.getQuantityString(R.plurals.nextdep_vehicles, vehicles.size, vehicles.size)
    }

    private fun openTimetable() {
        val line = line ?: return
        com.`is`.android.views.schedules.journeytimetable.JourneyTimeTableNavigationHelper.launchFragment(
            activity = requireActivity(),
            line = line,
            stopAreaID = stopAreaId ?: stopPoint?.stopareaid ?: "",
            stopAreaName = stopAreaName ?: stopPoint?.stopArea?.name ?: "",
            stopPointID = stopPoint?.id ?: "",
            stopAreaLat = stopAreaLat,
            stopAreaLon = stopAreaLon,
            stopAreaHasLiftOnCommercialSite = stopHasElevator,
            direction = currentScheduleDirection?.direction ?: ""
        )
    }

    companion object {
        // The keys of InstantBase.Schedules' bundle builders (the same strings), and the ones only
        // this screen's own builder writes.
        private const val KEY_SA_ID = "intent_key_sa_id"
        private const val KEY_SA_NAME = "intent_key_sa_name"
        private const val KEY_SA_LAT = "intent_key_sa_lat"
        private const val KEY_SA_LON = "intent_key_sa_lon"
        private const val KEY_FROM_QR_CODE = "intent_key_from_qrcode"
        private const val KEY_TO_SA_ID = "intent_key_to_sa_id"
        private const val KEY_TO_SA_NAME = "intent_key_to_sa_name"
        private const val KEY_WALK_FROM = "intent_key_walk_from"
        private const val KEY_WALK_TO = "intent_key_walk_to"
        private const val KEY_DIRECTION = "intent_key_direction"
        private const val KEY_HAS_ELEVATOR = "intent_key_has_elevator"

        fun newInstance(
            stopAreaId: String? = null,
            stopAreaName: String? = null,
            stopAreaLat: Double? = null,
            stopAreaLon: Double? = null,
            stopHasElevator: Boolean? = null,
            toStopAreaId: String? = null,
            toStopAreaName: String? = null,
            walkFrom: LatLng? = null,
            walkTo: LatLng? = null,
            direction: String? = null
        ): NextDeparturesFragment = NextDeparturesFragment().apply {
            arguments = InstantBase.Schedules.nextDeparturesFragmentArgs(
                stopAreaId, stopAreaName, stopAreaLat, stopAreaLon, toStopAreaId, toStopAreaName, walkFrom, walkTo
            ).apply {
                putBoolean(KEY_HAS_ELEVATOR, stopHasElevator ?: false)
                putString(KEY_DIRECTION, direction)
            }
        }

        fun newInstance(stopAreaId: String?, fromQrCode: Boolean): NextDeparturesFragment =
            NextDeparturesFragment().apply {
                arguments = InstantBase.Schedules.nextDeparturesFragment(stopAreaId, fromQrCode)
            }
    }
}
