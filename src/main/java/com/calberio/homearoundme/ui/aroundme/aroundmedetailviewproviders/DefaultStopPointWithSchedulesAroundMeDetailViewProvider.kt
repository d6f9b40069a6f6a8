/*
 * Fills the around-me detail panel for a stop that has schedules. add builds a line list adapter
 * from the item's grouped departures, attaches it to the recycler with a vertical layout and
 * dividers, and sets divider visibility. A tap on a row goes to onLineClicked. That method
 * resolves the stop point, copies the around-me line and stop models into the SDK Line and
 * StopPoint types, and logs a tracking event. It then picks one of three screens, based on the
 * line's schedule search mode and on whether the tapped row carried a departure group.
 */
package com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.homearoundme.AroundMeDetailViewProvider
import com.calberio.feature.interop.homearoundme.AroundMeDetailViewProviderViewBinding
import com.calberio.feature.interop.homearoundme.model.FavoriteResult
import com.calberio.feature.interop.homearoundme.model.LineDepartureGroup
import com.calberio.feature.interop.homearoundme.model.StopPointWithSchedules
import com.calberio.feature.interop.homearoundme.model.Transport
import com.calberio.feature.interop.instantbase.INextDeparturesNavigationHelper
import com.calberio.homearoundme.ui.aroundme.adapter.lineDetailAdapter
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.stop.StopArea
import com.calberio.instantbase.model.stop.StopPoint
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.place.Place
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.trackbuilder.extras
import com.`is`.android.sharedextensions.gone
import com.`is`.android.sharedextensions.visible
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.schedules.journeytimetable.JourneyTimeTableNavigationHelper
import com.`is`.android.views.schedules.stops.LineDetailTabFragment
import com.ncapdevi.fragnav.NavController
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.launch

/**
 * The location client supplies the user's last known position. The tag manager records the
 * schedules tracking event. The next-departures helper opens the departures screen for a stop
 * point.
 */
class DefaultStopPointWithSchedulesAroundMeDetailViewProvider(
    private val fusedLocationClient: FusedLocationClient,
    private val tagManager: SDKTagManager,
    private val nextDeparturesNavigationHelper: INextDeparturesNavigationHelper
) : AroundMeDetailViewProvider<StopPointWithSchedules> {

    override fun add(
        activity: FragmentActivity,
        fragment: NavigationFragment,
        view: AroundMeDetailViewProviderViewBinding,
        item: StopPointWithSchedules,
        onAddAsFavorite: suspend () -> Result<FavoriteResult>,
        onRemoveFromFavorites: suspend () -> Result<Unit>
    ) {
        // Each row click passes an empty string as the fallback search mode. A line with no search
        // modes therefore ends up with "" as its mode, which never matches "TWO_STATIONS", so it
        // takes the else branch.
        val adapter = lineDetailAdapter(
            item.groupedLineDepartures
        ) { line, schedule, point, group ->
            onLineClicked(
                item,
                point,
                line,
                schedule?.direction,
                schedule?.destinationDisplay,
                "",
                group,
                activity,
                fragment.findNavController()
            )
        }
        view.lineDetailRecycler.adapter = adapter
        view.lineDetailRecycler.layoutManager = LinearLayoutManager(view.lineDetailRecycler.context)
        view.lineDetailRecycler.addItemDecoration(
            DividerItemDecoration(
                view.lineDetailRecycler.context,
                DividerItemDecoration.VERTICAL
            )
        )

        view.headerDivider.visible(true)
        view.secondaryButtonsDivider.gone(false)

        // The items are assigned inside a coroutine on the fragment's lifecycleScope, so this
        // assignment is bound to that fragment's lifecycle.
        fragment.lifecycleScope.launch {
            adapter.items = item.groupedLineDepartures
        }
    }

    private fun onLineClicked(
        stopPointWithSchedules: StopPointWithSchedules,
        placeStopPoint: Place.StopPoint?,
        homeLine: Transport.Line,
        direction: String?,
        directionDisplay: String?,
        defaultScheduleSearchMode: String,
        lineDepartureGroup: LineDepartureGroup?,
        activity: FragmentActivity,
        navController: NavController
    ) {
        // The tapped row's own stop point wins. Otherwise the first entry in data whose line id
        // equals the tapped line's id is used. If neither exists, the method returns before
        // tracking or navigating.
        val stopPoint = placeStopPoint
            ?: stopPointWithSchedules.data
                .find { it.line.line.id == homeLine.line.id }?.stopPoint ?: return

        val line = homeLine.line

        // Positions are only passed along when the user location is known
        val userLatLng: LatLng?
        val stopPointLatLng: LatLng?
        if (fusedLocationClient.lastPosition != null) {
            userLatLng = fusedLocationClient.lastPosition
            // The stop position is kept only together with a known user position, so the pair
            // handed to navigation is either both set or both null.
            stopPointLatLng = stopPointWithSchedules.latLng
        } else {
            userLatLng = null
            stopPointLatLng = null
        }

        val sdkLine = Line().apply {
            this.id = line.id
            this.operatorid = line.operatorId
            this.sname = line.sName
            this.lname = line.lName
            this.coloururl = line.color
            this.imageTimestamp = line.imageTimestamp
            this.imageName = line.imageName
            this.mode = line.mode.mode
            this.favoriteModes = line.favoriteModes
            // Only the first listed search mode counts. For example, modes ["TWO_STATIONS",
            // "OTHER"] give "TWO_STATIONS", while an empty list gives defaultScheduleSearchMode.
            this.schedulesearchmode = line.scheduleSearchModes.firstOrNull() ?: defaultScheduleSearchMode
            this.hasTwitter = line.hasTwitter
        }

        val sdkStopPoint = StopPoint().apply {
            this.id = stopPoint.id
            this.lat = stopPoint.latLng.latitude
            this.lon = stopPoint.latLng.longitude
            this.name = stopPoint.name
            this.city = stopPoint.city
            // A stop area is built only when the stop point has one. When it is null, every
            // stop-area argument passed in both navigation branches below is null as well.
            this.stopArea = stopPoint.stopArea?.let {
                StopArea().apply {
                    this.id = it.id
                    this.name = it.name
                    this.city = it.city
                    this.lat = it.latLng.latitude
                    this.lon = it.latLng.longitude
                }
            }
        }

        // Every tap that resolves a stop point is tracked with the line's short name, before any
        // navigation happens.
        tagManager.track {
            mixpanel(Events.SCHEDULES_ACTION.value) {
                extras = extras {
                    extra("line" to sdkLine.sname)
                }
            }
        }

        // The mode is uppercased before matching, so a lowercase "two_stations" also opens the
        // line detail tabs for the stop area.
        when (sdkLine.schedulesearchmode?.uppercase(java.util.Locale.getDefault())) {
            "TWO_STATIONS" -> LineDetailTabFragment.showFragment(
                activity as MainCalbeRio,
                sdkLine,
                sdkStopPoint.stopArea,
                null,
                true
            )
            else -> {
                // A row without a departure group opens the journey timetable. It is given the
                // stop area's id, name, elevator flag and coordinates plus the stop point's id and
                // name, but no user position.
                if (lineDepartureGroup == null) {
                    JourneyTimeTableNavigationHelper.launchFragment(
                        activity as MainCalbeRio,
                        sdkLine,
                        sdkStopPoint.stopArea?.id,
                        null,
                        sdkStopPoint.stopArea?.name,
                        stopAreaHasLiftOnCommercialSite = sdkStopPoint.stopArea?.existingElevator,
                        stopAreaLat = sdkStopPoint.stopArea?.lat,
                        stopAreaLon = sdkStopPoint.stopArea?.lon,
                        stopPointID = sdkStopPoint.id,
                        stopPointToName = sdkStopPoint.name
                    )
                } else {
                    // Blank direction strings are turned into null. For example, a direction of ""
                    // or "  " is passed as null, while "North" is passed unchanged.
                    nextDeparturesNavigationHelper.launchWithStopPoint(
                        activity as MainCalbeRio,
                        navController,
                        sdkLine,
                        sdkStopPoint,
                        direction?.takeIf { it.isNotBlank() },
                        directionDisplay?.takeIf { it.isNotBlank() },
                        walkFrom = userLatLng,
                        walkTo = stopPointLatLng
                    )
                }
            }
        }
    }
}
