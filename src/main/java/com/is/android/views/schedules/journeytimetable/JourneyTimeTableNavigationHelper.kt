/*
 * Opens the journey timetable (every departure of the day) of a line at a stop area, from a
 * favourite schedule, an around-me row or the next departures screen. The values become the
 * timetable's JourneyTimetableTimesheetParams: line id and mode, stop area (and destination stop
 * area of a from-to favourite), stop point, direction and the journey's destination display; the
 * stop's position is not needed to list its times. The screen is pushed on the activity's NavController. Without a line there is no timetable to show,
 * so nothing opens.
 */
package com.`is`.android.views.schedules.journeytimetable

import androidx.fragment.app.FragmentActivity
import com.calberio.instantbase.model.line.Line
import com.ncapdevi.fragnav.findNavController

object JourneyTimeTableNavigationHelper {

    fun launchFragment(
        activity: FragmentActivity,
        line: Line?,
        stopAreaID: String?,
        stopAreaToID: String? = null,
        stopAreaName: String?,
        stopAreaToName: String? = null,
        journeyID: String? = null,
        stopPointID: String? = null,
        stopPointToName: String? = null,
        stopAreaLat: Double? = null,
        stopAreaLon: Double? = null,
        stopAreaHasLiftOnCommercialSite: Boolean? = null,
        direction: String? = null
    ) {
        if (line == null) return
        val params = JourneyTimetableTimesheetParams(
            lineId = line.id,
            lineMode = line.mode,
            destdisplay = journeyID?.takeIf { it.isNotBlank() } ?: stopAreaToName?.takeIf { it.isNotBlank() },
            stopareaid = stopAreaID?.takeIf { it.isNotBlank() },
            stopPointSelectedName = stopAreaName?.takeIf { it.isNotBlank() } ?: stopPointToName?.takeIf { it.isNotBlank() },
            directToStopAreaId = stopAreaToID?.takeIf { it.isNotBlank() },
            stopPointDirection = direction?.takeIf { it.isNotBlank() },
            stopPointId = stopPointID?.takeIf { it.isNotBlank() }
        )
        activity.findNavController().navigate(
            JourneyTimetableTimesheetFragment.newInstance(params, line.sname ?: line.id, stopAreaHasLiftOnCommercialSite == true)
        )
    }
}
