/*
 * Entry points that open the next departures screen from different kinds of starting data. Each
 * one first writes line, stop point and directions into the SharedSchedulesViewModel held in the
 * activity's ViewModelStore through populateViewModel. It then navigates to a
 * NextDeparturesFragment built from the remaining arguments. Populating comes before navigate, so
 * the shared view model already holds the values when the fragment is pushed.
 */
package com.`is`.android.views.schedules.nextdepartures

import androidx.fragment.app.FragmentActivity
import com.calberio.feature.interop.instantbase.INextDeparturesNavigationHelper
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.schedules.nextdepartures.v3.ScheduleDirection
import com.calberio.instantbase.model.stop.StopPoint
import com.calberio.maps.model.LatLng
import com.`is`.android.views.schedules.SharedSchedulesViewModel
import com.ncapdevi.fragnav.NavController
import com.ncapdevi.fragnav.findNavController
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.androidx.viewmodel.resolveViewModel

object NextDeparturesNavigationHelper : INextDeparturesNavigationHelper {

    override fun launchWithFromTo(
        activity: FragmentActivity,
        navController: NavController,
        line: Line?,
        stopAreaId: String?,
        stopAreaName: String?,
        stopAreaLat: Double?,
        stopAreaLon: Double?,
        stopHasElevator: Boolean?,
        toStopAreaId: String?,
        toStopAreaName: String?,
        walkFrom: LatLng?,
        walkTo: LatLng?
    ) {
        // Only line is passed, so stopPoint and the direction list are set to null, overwriting
        // whatever an earlier launch stored.
        populateViewModel(activity, line = line)
        navController.navigate(
            NextDeparturesFragment.newInstance(
                stopAreaId,
                stopAreaName,
                stopAreaLat,
                stopAreaLon,
                stopHasElevator,
                toStopAreaId,
                toStopAreaName,
                walkFrom,
                walkTo
            )
        )
    }

    override fun launchWithStopArea(
        activity: FragmentActivity,
        navController: NavController,
        line: Line?,
        stopAreaId: String?,
        stopAreaName: String?,
        stopAreaLat: Double?,
        stopAreaLon: Double?
    ) {
        populateViewModel(activity, line = line)
        navController.navigate(
            NextDeparturesFragment.newInstance(
                stopAreaId,
                stopAreaName,
                stopAreaLat,
                stopAreaLon
            )
        )
    }

    override fun launchWithStopPoint(
        activity: FragmentActivity,
        navController: NavController,
        line: Line?,
        stopPoint: StopPoint?,
        direction: String?,
        directionDisplay: String?,
        walkFrom: LatLng?,
        walkTo: LatLng?
    ) {
        // A direction string becomes a one-item direction list whose display text falls back to
        // "--". With no direction the list stays null.
        val scheduleDirection = direction?.let {
            ScheduleDirection().apply {
                this.direction = it
                this.display = directionDisplay ?: "--"
            }
        }
        populateViewModel(
            activity,
            line = line,
            stopPoint = stopPoint,
            scheduleDirectionList = scheduleDirection?.let { listOf(it) }
        )
        // With a stop point, the stop area id comes from its nested stopArea, or else from its
        // stopareaid field. Without a stop point the fragment receives only the direction and
        // walking points.
        navController.navigate(
            stopPoint?.let {
                NextDeparturesFragment.newInstance(
                    stopAreaId = it.stopArea?.id ?: it.stopareaid,
                    stopAreaName = it.stopArea?.name,
                    stopAreaLat = it.stopArea?.lat,
                    stopAreaLon = it.stopArea?.lon,
                    stopHasElevator = it.stopArea?.existingElevator,
                    toStopAreaId = null,
                    toStopAreaName = null,
                    walkFrom = walkFrom,
                    walkTo = walkTo
                )
            } ?: NextDeparturesFragment.newInstance(
                direction = direction,
                walkFrom = walkFrom,
                walkTo = walkTo
            )
        )
    }

    override fun launchWithStopPointAndDirections(
        activity: FragmentActivity,
        navController: NavController,
        line: Line,
        stopPoint: StopPoint,
        scheduleDirectionList: List<ScheduleDirection>,
        currentScheduleDirection: ScheduleDirection
    ) {
        // The position is the index of the current direction in the list; for a list [A, B] with
        // current B it is 1. When the current direction is absent, indexOf gives -1. That value is
        // not null, so the ?: 0 fallback in populateViewModel leaves it as -1.
        populateViewModel(
            activity,
            line = line,
            stopPoint = stopPoint,
            scheduleDirectionList = scheduleDirectionList,
            scheduleDirectionsPosition = scheduleDirectionList.indexOf(currentScheduleDirection)
        ).let {
            // The fragment gets only the stop point's name as the stop area name, with the id and
            // coordinates null.
            navController.navigate(
                NextDeparturesFragment.newInstance(
                    null,
                    stopPoint.name,
                    null,
                    null
                )
            )
        }
    }

    override fun launchFromQRCode(
        activity: FragmentActivity,
        stopPoint: StopPoint?,
        stopAreaId: String?,
        fromQrCode: Boolean?
    ) {
        // The scanned stop point, or none for a stop area, replaces what an earlier launch stored.
        populateViewModel(activity, stopPoint = stopPoint)
        // Navigation uses the activity's own nav controller, since no controller is passed in.
        activity.findNavController().navigate(
            NextDeparturesFragment.newInstance(
                stopAreaId,
                fromQrCode ?: false
            )
        )
    }

    // Fills the activity-scoped shared schedules view model resolved through Koin.
    @OptIn(KoinInternalApi::class)
    private fun populateViewModel(
        activity: FragmentActivity,
        line: Line? = null,
        stopPoint: StopPoint? = null,
        scheduleDirectionList: List<ScheduleDirection>? = null,
        scheduleDirectionsPosition: Int? = null
    ) {
        val viewModelStore = activity.viewModelStore
        val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
        val koinScope = activity.getKoinScope()
        // Returns the instance already held in the activity's store, or creates one, so every
        // launcher and screen in the activity shares the same object.
        resolveViewModel(
            SharedSchedulesViewModel::class,
            viewModelStore,
            extras = defaultViewModelCreationExtras,
            scope = koinScope
        ).apply {
            this.line = line
            this.stopPoint = stopPoint
            this.scheduleDirections = scheduleDirectionList
            // A missing position defaults to 0, the first direction.
            this.scheduleDirectionsPosition = scheduleDirectionsPosition ?: 0
            // data receives the same list as scheduleDirections.
            this.data = scheduleDirectionList
        }
    }
}
