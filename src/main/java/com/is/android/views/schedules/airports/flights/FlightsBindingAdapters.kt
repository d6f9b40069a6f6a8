/*
 * Data-binding adapters for flight rows. The flights_dateTime attribute reformats a full timestamp
 * string to hour and minute. The flights_boardingStatus attribute maps a status name to a label
 * and a colour.
 */
package com.`is`.android.views.schedules.airports.flights

import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.calberio.core.R
import com.`is`.android.data.schedules.model.FlightSchedule
import com.`is`.android.data.schedules.model.FlightSchedule.BoardingStatus.*
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.tools.date.DateTools

import kotlin.jvm.JvmStatic

object FlightsBindingAdapters {
    @BindingAdapter("flights_dateTime")
    @JvmStatic
    fun setFlightDateTime(view: TextView, date: String) {
        // The input must match the zone-suffixed pattern, and only the 24-hour HH:mm part is
        // shown.
        val stringTime = DateTools.getDateAsString(
                DateTools.getDate(date, "yyyy-MM-dd'T'HH:mm:ssZ"),
                "HH:mm")
        view.text = stringTime
    }

    @BindingAdapter("flights_boardingStatus")
    @JvmStatic
    fun setBoardingStatus(view: TextView, boardingStatus: String) {
        // valueOf is case-sensitive and throws IllegalArgumentException for any string that is not
        // exactly a constant name. Because the when is exhaustive, adding a status constant needs
        // a new branch here.
        val (resId, colorId) = when (FlightSchedule.BoardingStatus.valueOf(boardingStatus)) {
            // Only UNDEFINED and CANCELLED are shown in red, and every other status is green.
            UNDEFINED -> R.string.boarding_status_undefined to com.`is`.android.R.color.flight_red
            SCHEDULED -> R.string.boarding_status_scheduled to com.`is`.android.R.color.flight_green
            ONAIR -> R.string.boarding_status_on_air to com.`is`.android.R.color.flight_green
            CANCELLED -> R.string.boarding_status_cancelled to com.`is`.android.R.color.flight_red
            ONBLOCK -> R.string.boarding_status_on_block to com.`is`.android.R.color.flight_green
            OFFBLOCK -> R.string.boarding_status_off_block to com.`is`.android.R.color.flight_green
            DEPARTURE -> R.string.boarding_status_departure to com.`is`.android.R.color.flight_green
            ARRIVAL -> R.string.boarding_status_arrival to com.`is`.android.R.color.flight_green
            INITIALIZED -> R.string.boarding_status_initialize to com.`is`.android.R.color.flight_green
        }
        view.setText(resId)
        // The colour resource is resolved against the view's own context, so theme-dependent
        // values follow the screen's theme.
        view.setTextColor(view.context.getCompatColor(colorId))
    }
}
