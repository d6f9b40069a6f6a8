package com.calberio.feature.interop.instantbase

import androidx.fragment.app.FragmentActivity
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.schedules.nextdepartures.v3.ScheduleDirection
import com.calberio.instantbase.model.stop.StopPoint
import com.calberio.maps.model.LatLng
import com.ncapdevi.fragnav.NavController

/**
 * Interface that describe all available method in order to launch feature::nextdepartures
 */
public interface INextDeparturesNavigationHelper {

    /**
     * Launch feature "Prochains départs"
     * @param activity - the current hosting activity
     * @param stopAreaId - stop Area Id
     * @param stopAreaName - stop Area Name
     * @param stopAreaLat - stop Area Latitude
     * @param stopAreaLon - stop Area Longitude
     */
    public fun launchWithStopArea(
        activity: FragmentActivity,
        navController: NavController,
        line: Line?,
        stopAreaId: String?,
        stopAreaName: String?,
        stopAreaLat: Double?,
        stopAreaLon: Double?,
    )

    /**
     * Launch feature "Prochains départs"
     * @param activity - the current hosting activity
     * @param navController - the current navController
     * @param line - line
     * @param stopPoint - stopPoint
     * @param direction - direction
     * @param directionDisplay - display direction
     * @param walkFrom - origin when user walks TO this point
     * @param walkTo - destination when user walks FROM this point
     */
    public fun launchWithStopPoint(
        activity: FragmentActivity,
        navController: NavController,
        line: Line?,
        stopPoint: StopPoint?,
        direction: String? = null,
        directionDisplay: String? = null,
        walkFrom: LatLng? = null,
        walkTo: LatLng? = null,
    )

    /**
     * Launch feature "Prochains départs" and show schedule direction dialog
     * @param activity - the current hosting activity
     * @param navController - the current navController
     * @param stopPoint - StopPoint
     * @param scheduleDirectionList - List of ScheduleDirection
     * @param currentScheduleDirection - current ScheduleDirection
     */
    public fun launchWithStopPointAndDirections(
        activity: FragmentActivity,
        navController: NavController,
        line: Line,
        stopPoint: StopPoint,
        scheduleDirectionList: List<ScheduleDirection>,
        currentScheduleDirection: ScheduleDirection,
    )

    /**
     * Launch feature "Prochains départs"
     * @param activity - the current hosting activity
     * @param navController - the current navController
     * @param line - line
     * @param stopAreaId - stop Area Id
     * @param stopAreaName - stop Area Name
     * @param stopAreaLat - stop Area Latitude
     * @param stopAreaLon - stop Area Longitude
     * @param stopHasElevator - whether the stop has an elevator
     * @param toStopAreaId - stop Area Id of the next destination (optional)
     * @param toStopAreaName - stop Area Name of the next destination (optional)
     * @param walkFrom - origin when user walks TO this point
     * @param walkTo - destination when user walks FROM this point
     */
    public fun launchWithFromTo(
        activity: FragmentActivity,
        navController: NavController,
        line: Line?,
        stopAreaId: String?,
        stopAreaName: String?,
        stopAreaLat: Double?,
        stopAreaLon: Double?,
        stopHasElevator: Boolean? = false,
        toStopAreaId: String? = null,
        toStopAreaName: String? = null,
        walkFrom: LatLng? = null,
        walkTo: LatLng? = null,
    )

    /**
     * Launch feature "Prochains départs"
     * @param activity - the current hosting activity
     * @param stopAreaId - stop Area Id
     * @param stopPoint - stop point
     */
    public fun launchFromQRCode(
        activity: FragmentActivity,
        stopPoint: StopPoint? = null,
        stopAreaId: String? = null,
        fromQrCode: Boolean? = null,
    )
}
