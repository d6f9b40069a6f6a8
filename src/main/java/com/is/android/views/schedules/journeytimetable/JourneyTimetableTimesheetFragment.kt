/*
 * The journey timetable: every departure of the day of one line at one stop area (in the chosen
 * direction, or both), read from the line's schedules at that stop from the start of the day, as
 * JourneyTimetableTimesheetParams describe them. Rows give the time and the destination; a
 * from-to timetable keeps the journeys that reach the destination stop area. An error or an empty
 * day shows its message instead of the list.
 */
package com.`is`.android.views.schedules.journeytimetable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.StopPointTimeSchedule
import com.calberio.webservice.core.data.nextdepartures.toNextDeparturesItem
import com.`is`.android.R
import com.`is`.android.data.remote.InstantCoreService
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * onCreateView keeps the two views. onViewCreated starts observing departures and then calls load.
 * Results arrive through the LiveData, so show runs only while the view's lifecycle is active.
 */
class JourneyTimetableTimesheetFragment : NavigationFragment() {

    private val service: InstantCoreService by inject()
    private val appNetworkManager: AppNetworkManager by inject()

    /** The day's departures once loaded; null when the load failed. */
    private val departures = MutableLiveData<List<StopPointTimeSchedule>?>()

    /**
     * The params are read from the arguments on each access. A fragment that newInstance did not
     * build has none, and the !! throws.
     */
    private val params: JourneyTimetableTimesheetParams
        @Suppress("DEPRECATION")
        get() = requireArguments().getParcelable(KEY_PARAMS)!!

    private var listView: LinearLayout? = null
    private var messageView: TextView? = null

    /**
     * The subtitle joins the stop's name and the elevator label with " · " and drops whichever is
     * absent. With only the elevator flag set, it is just the elevator label.
     */
    override fun hasToolbar(): ToolbarOptions? = ToolbarOptions(
        title = getString(R.string.nextdep_timetable_title, requireArguments().getString(KEY_LINE_NAME)),
        subTitle = listOfNotNull(
            params.stopPointSelectedName,
            getString(R.string.nextdep_elevator).takeIf { requireArguments().getBoolean(KEY_ELEVATOR) }
        ).joinToString(" · ")
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.journey_timetable_fragment, container, false).also {
            listView = it.findViewById(R.id.journey_timetable_list)
            messageView = it.findViewById(R.id.journey_timetable_message)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The value is cast to List<*>? so that show can tell a failed load (null) from an empty
        // day.
        departures.observe(viewLifecycleOwner, JourneyTimetableTimesheetFragmentObserver { value: Any? -> show(value as List<*>?) })
        load()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The views are cleared with the view, and show returns early while listView is null.
        listView = null
        messageView = null
    }

    private fun load() {
        val lineId = params.lineId
        val stopAreaId = params.stopareaid
        // Without a line or a stop area, no request is made. A null value shows the error message.
        if (lineId == null || stopAreaId == null) {
            departures.value = null
            return
        }
        // This is the start of today in local time. Hours, minutes and seconds are zeroed, and the
        // milliseconds are left as they are.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }.time
        viewLifecycleOwner.lifecycleScope.launch {
            // A thrown failure, an unsuccessful response or a missing body all end as null, and so
            // as the error message.
            departures.value = runCatching {
                service.getTimesheet(
                    appNetworkManager.network.id, lineId, stopAreaId, params.stopPointDirection,
                    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today), DAY_COUNT
                )
            }.getOrNull()?.takeIf { it.isSuccessful }?.body()?.let { body ->
                val day = SimpleDateFormat("yyyyMMdd", Locale.US)
                // A null destination keeps every stop area. Otherwise only the stop areas whose
                // toStopArea id matches are kept, and a null list stays null.
                val stopAreasToReach = body.stopAreas?.filter { params.directToStopAreaId == null || it.toStopArea?.id == params.directToStopAreaId }
                // Only times whose yyyyMMdd equals today's are kept. A departure at 00:30 tomorrow
                // among the DAY_COUNT results is dropped.
                body.copy(stopAreas = stopAreasToReach).toNextDeparturesItem().times
                    .filter { day.format(it.departureDateTime) == day.format(today) }
                    .sortedBy { it.departureDateTime }
            }
        }
    }

    private fun show(times: List<*>?) {
        val list = listView ?: return
        list.removeAllViews()
        val rows = times.orEmpty().filterIsInstance<StopPointTimeSchedule>()
        // The message shows only when there are no rows. Its text depends on null versus empty, so
        // a failed load reads as an error, not as "no departure".
        messageView?.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        messageView?.setText(if (times == null) R.string.nextdep_error else R.string.nextdep_no_departure)
        // HH:mm gives a 24-hour clock, for example 17:05.
        val hour = SimpleDateFormat("HH:mm", Locale.FRANCE)
        rows.forEach { time ->
            list.addView(TextView(list.context).apply {
                text = getString(R.string.nextdep_timetable_row, hour.format(time.departureDateTime), time.destinationDisplay)
                // The padding is in pixels, not dp.
                setPadding(0, 8, 0, 8)
            })
        }
    }

    companion object {
        private const val KEY_PARAMS = "journey_timetable_params"
        private const val KEY_LINE_NAME = "journey_timetable_line_name"
        private const val KEY_ELEVATOR = "journey_timetable_elevator"

        /** A day's departures: more than any line of the network runs from one stop. */
        private const val DAY_COUNT = 400

        fun newInstance(
            params: JourneyTimetableTimesheetParams,
            lineName: String?,
            stopHasElevator: Boolean
        ): JourneyTimetableTimesheetFragment = JourneyTimetableTimesheetFragment().apply {
            // The params, the line name and the elevator flag all travel in the arguments, where
            // params and hasToolbar read them back.
            arguments = bundleOf(KEY_PARAMS to params, KEY_LINE_NAME to lineName, KEY_ELEVATOR to stopHasElevator)
        }
    }
}
