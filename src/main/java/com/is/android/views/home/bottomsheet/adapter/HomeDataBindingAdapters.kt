/*
 * Binding adapters that turn journey, trip and ridesharing values into text, colour, icon and
 * visibility on TextViews and on a disruption layout. Each function is static, so the binding code
 * can call it whenever its layout attribute changes, and no state is kept between calls. Most
 * adapters parse a timestamp string through DateTools and format it with a pattern taken from
 * resources. For clock times, that pattern is the 24-hour or 12-hour one, following the device
 * setting. Adapters that hide a view only ever set GONE and leave making it visible again to the
 * layout.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.calberio.core.R
import com.calberio.instantbase.model.disruptions.Disruption
import com.`is`.android.data.ridesharing.RidesharingAd
import com.`is`.android.data.userjourney.model.TripKind
import com.`is`.android.data.userjourney.model.TripStatus
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.sharedextensions.getCompatDrawable
import com.`is`.android.sharedextensions.parseDate
import com.`is`.android.sharedextensions.toString
import com.`is`.android.tools.date.DateTools
import com.`is`.android.views.disruptions.LineDisruptionView as LineDisruptionLayout
import java.util.Date
import kotlin.jvm.JvmStatic

object HomeDataBindingAdapters {
    @JvmStatic
    @BindingAdapter("homeItem_journeyType")
    fun userJourneyType(view: TextView, tripKind: TripKind) {
        // The when has no else, so it covers every TripKind value and will not compile if a new
        // value is added without a branch.
        val typeTxt = when (tripKind) {
            TripKind.ONE_WAY -> view.context.getString(R.string.tod_home_item_oneway)
            TripKind.ROUND_TRIP -> view.context.getString(R.string.tod_home_item_roundtrip)
            TripKind.MULTI_TRIP -> view.context.getString(R.string.tod_home_item_multitrip)
        }
        view.text = typeTxt
    }

    @JvmStatic
    @BindingAdapter(value = ["homeItem_journeyDepartureDate", "homeItem_dateFormat"], requireAll = false)
    fun userJourneyDate(view: TextView, date: String, format: String? = null) {
        // With requireAll = false, the binding passes null for format when only the date attribute
        // is set, and the resource pattern is used instead. Either way, the input is parsed with
        // the millisecond-precision pattern.
        val readableDate = if (format == null)
            DateTools.getReadableDateAsString(date, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", R.string.home_user_journey_date_pattern, view.context)
        else
            DateTools.getReadableDateAsString(date, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", format, view.context)
        // The accessible description is built separately from the same input, using a spoken-date
        // resource pattern and the same millisecond-precision parse pattern.
        val contentDescription = DateTools.getReadableDateAsString(date, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", R.string.tod_ride_results_journey_date_format, view.context)
        view.text = readableDate
        view.contentDescription = contentDescription
    }

    @JvmStatic
    @BindingAdapter("homeItem_todJourneyDate")
    fun userJourneyTodDate(view: TextView, date: String) {
        val readableDate =  DateTools.getReadableDateAsString(date, "yyyy-MM-dd'T'HH:mm:ssZ", R.string.home_user_journey_date_pattern, view.context)
        val contentDescription = DateTools.getReadableDateAsString(date, "yyyy-MM-dd'T'HH:mm:ssZ", R.string.tod_ride_results_journey_date_format, view.context)
        view.text = readableDate
        view.contentDescription = contentDescription
    }

    @JvmStatic
    @BindingAdapter(value = ["homeItem_journeyDepartureTimeStart", "homeItem_journeyDepartureTimeEnd"], requireAll = false)
    fun userJourneyTime(view: TextView, timeStart: String, timeEnd: String) {
        // The time pattern follows the device's 24-hour preference and is resolved on every bind.
        val dateFormatString = if (DateFormat.is24HourFormat(view.context))
            view.context.getString(R.string.trip_search_time_format_24_hours)
        else
            view.context.getString(R.string.trip_search_time_format_12_hours)

        val dateStart = DateTools.getDate(timeStart, "yyyy-MM-dd'T'HH:mm:ssZ")
        val dateEnd = DateTools.getDate(timeEnd, "yyyy-MM-dd'T'HH:mm:ssZ")

        // A failed parse and a null result from formatting both become an empty string, so the
        // check below only has to look at emptiness.
        val timeStartTxt = (if (dateStart == null) "" else DateTools.getDateAsString(dateStart, dateFormatString)) ?: ""
        val timeEndTxt = (if (dateEnd == null) "" else DateTools.getDateAsString(dateEnd, dateFormatString)) ?: ""

        // Both ends must be present. For example, 08:30 and 09:00 give "08:30 - 09:00", and 08:30
        // twice gives "08:30". If either end is missing, the text is cleared.
        view.text = if (timeStartTxt.isNotEmpty() && timeEndTxt.isNotEmpty()) {
            if(timeStartTxt != timeEndTxt) "$timeStartTxt - $timeEndTxt" else timeStartTxt
        }
        else{
            ""
        }
    }

    @JvmStatic
    @BindingAdapter("formatTodHour")
    fun formatTodHour(view: TextView, time: String?): Unit? {
        val dateFormatString = if (DateFormat.is24HourFormat(view.context))
            view.context.getString(R.string.trip_search_time_format_24_hours)
        else
            view.context.getString(R.string.trip_search_time_format_12_hours)

        val datetime = DateTools.getDate(time, "yyyy-MM-dd'T'HH:mm:ssZ")

        return datetime?.let {
            view.text = DateTools.getDateAsString(it, dateFormatString)
        }
    }

    @JvmStatic
    @BindingAdapter("disruption")
    fun disruption(view: LineDisruptionLayout, disruption: Disruption?) {
        // A null disruption leaves the layout as it was. Otherwise the single Disruption is
        // wrapped in a LinesDisruption before binding.
        disruption?.let {
            view.bindView(LinesDisruption(it), true)
        }
    }

    @JvmStatic
    @BindingAdapter("homeItem_departureDate")
    fun departureDate(view: TextView, date: Date) {
        // Builds the time label and the date label joined by one space. Each label resource is
        // filled with the same date, formatted once with the hour pattern and once with the
        // year-month-day pattern.
        view.text = "${view.context.getString(R.string.home_journey_item_departure_time_label, date.toString(view.context.getString(R.string.date_time_hour_format)))} " +
                "${view.context.getString(R.string.home_journey_item_departure_date_label, date.toString(view.context.getString(com.calberio.sdk.R.string.date_format_ymd)))}"
    }

    @JvmStatic
    @BindingAdapter("homeItem_departureDateV2")
    fun departureDateV2(view: TextView, date: Date) {
        // The date is compared with the current time only when the binding runs. A departure that
        // passes while the view is on screen stays shown until it is bound again.
        if(date < Date()) {
            view.visibility = View.GONE
        } else {
            view.text = "${view.context.getString(R.string.home_journey_item_departure_time_label, date.toString(view.context.getString(R.string.date_time_hour_format)))} " +
                    "${view.context.getString(R.string.home_journey_item_departure_date_label, date.toString(view.context.getString(com.calberio.sdk.R.string.date_format_ymd)))}"
        }

    }

    @JvmStatic
    @BindingAdapter("recentTitle")
    fun recentTitle(textView: TextView, recent: Recent) {
        textView.text = recent.title
    }

    @JvmStatic
    @BindingAdapter("recentDescription")
    fun recentDescription(textView: TextView, recent: Recent) {
        // With no city, the text is null. A city without a postcode gives the city followed by a
        // trailing space, and with a postcode it reads like "Lyon (69001)".
        val cityWithPostalCode = recent.poi.data?.city?.let { city ->
            "$city ${recent.poi.data?.postCode?.let { "($it)" } ?: ""}"
        }
        textView.text = cityWithPostalCode
    }

    @JvmStatic
    @BindingAdapter("homeItem_tripStatus")
    fun tripStatus(view: TextView, status: TripStatus) {
        // Text colour defaults to black and there is no icon. Only COMPLETED, PLANNED and
        // ONWAITINGLIST set their own colour and icon.
        status.let { s ->
            var colorId = com.calberio.design.R.color.black
            var drawableIcon: Int? = null

            val stringRes: Int? = when (s) {
                TripStatus.COMPLETED -> {
                    colorId = com.`is`.android.R.color.giro_green
                    drawableIcon = com.calberio.design.R.drawable.ic_valid
                    R.string.tod_trip_status_completed
                }
                TripStatus.EXPIRED -> R.string.tod_trip_status_expired
                TripStatus.INPROGRESS -> R.string.tod_trip_status_in_progress
                TripStatus.INVALID -> R.string.tod_trip_status_invalid
                TripStatus.PLANNED -> {
                    colorId = com.`is`.android.R.color.giro_green
                    drawableIcon = com.calberio.design.R.drawable.ic_valid
                    R.string.tod_trip_status_planned
                }
                TripStatus.ONWAITINGLIST -> {
                    colorId = com.`is`.android.R.color.giro_orange
                    drawableIcon = R.drawable.ic_alert_orange_24dp
                    R.string.tod_trip_status_on_waiting_list
                }
                // INSESSION maps to no text, which hides the view below. Statuses not listed
                // return early and leave the view entirely unchanged.
                TripStatus.INSESSION -> null
                else -> return
            }

            if (stringRes != null) {
                view.text = view.context.getText(stringRes)
                view.setTextColor(view.context.getCompatColor(colorId))
                // setCompoundDrawables uses the drawable's bounds as they are, so the icon is
                // sized here to a square matching the text size. It is attached at the end
                // position only when a drawable exists.
                val drawable = view.context.getCompatDrawable(drawableIcon)?.apply {
                    setBounds(0, 0, view.textSize.toInt(), view.textSize.toInt())
                }
                drawable?.let {
                    view.setCompoundDrawables(null, null, drawable, null)
                }
            } else {
                view.visibility = View.GONE
            }
        }
    }

    @JvmStatic
    @BindingAdapter("requestedTimeLabelDeparture", "requestedTimeLabelArrival")
    fun formatRequestedTimeLabel(view: TextView, departure: String?, arrival: String?) {
        // The label depends only on whether departure is null. Arrival is shown whenever departure
        // is absent, even if arrival is null too.
        view.text = if (departure != null)
            view.context.getString(R.string.tod_requested_departure)
        else
            view.context.getString(R.string.tod_requested_arrival)
    }

    @JvmStatic
    @BindingAdapter("requestedTimeDeparture", "requestedTimeArrival")
    fun formatRequestedTime(view: TextView, departure: String?, arrival: String?) {
        val dateFormatString = if (DateFormat.is24HourFormat(view.context))
            view.context.getString(R.string.trip_search_time_format_24_hours)
        else
            view.context.getString(R.string.trip_search_time_format_12_hours)

        // Uses the same departure-first choice as formatRequestedTimeLabel, so a label and a time
        // bound to the same pair always agree.
        view.text = if (departure != null) {
            DateTools.getDateAsString(DateTools.getDate(departure, "yyyy-MM-dd'T'HH:mm:ssZ"), dateFormatString)
        } else {
            DateTools.getDateAsString(DateTools.getDate(arrival, "yyyy-MM-dd'T'HH:mm:ssZ"), dateFormatString)
        }
    }

    @JvmStatic
    @BindingAdapter(value = ["ridesharingTrip_tripDays"])
    fun bindTripDays(textView: TextView, trip: RidesharingAd) {
        // A one-way trip shows the weekday and date of its outward departure. A single calendar
        // entry shows the occurrences prefix followed by that weekday. Otherwise each calendar's
        // weekday is appended with a trailing space, so three entries give three names, and a
        // non-one-way trip with no calendars gives an empty string.
        val tripDays = when {
            trip.isOneWayTrip -> DateTools.getWeekDayAndDateFormatted(trip.outwardmindeparturedate)
            trip.calendars.size == 1 -> "${textView.context.resources.getString(R.string.widget_ridesharing_proposed_trip_occurences)} ${DateTools.getWeekDayById(trip.calendars.first().day, false)}"
            else -> {
                val stringBuilder = StringBuilder()
                for (calendar in trip.calendars) {
                    stringBuilder.append(DateTools.getWeekDayById(calendar.day, true))
                    stringBuilder.append(" ")
                }
                stringBuilder.toString()
            }
        }

        textView.text = tripDays
    }

    @JvmStatic
    @BindingAdapter(value = ["ridesharingTrip_departureTime"])
    fun departureTime(view: TextView, trip: RidesharingAd) {
        // For recurring trips, only the first calendar entry's outward hour is shown. first()
        // throws NoSuchElementException if calendars is empty.
        view.text = if (trip.isOneWayTrip)
            DateTools.getTimeFormatted(trip.outwardmindeparturedate)
        else
            trip.calendars.first().outwardminhour
    }

    @JvmStatic
    @BindingAdapter(value = ["ridesharingTrip_arrivalTime"])
    fun arrivalTime(view: TextView, trip: RidesharingAd) {
        // A one-way trip has no return, so the text is cleared. Recurring trips show the first
        // calendar entry's return hour.
        view.text = if (trip.isOneWayTrip) {
            ""
        } else {
            trip.calendars.first().returnminhour
        }
    }

    @JvmStatic
    @BindingAdapter(value = ["date", "format"], requireAll = true)
    fun formatDate(view: TextView, date: String, format: String) {
        // Falls back to the current date when the input cannot be parsed
        val parsedDate = date.parseDate("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        // Both attributes are required before this runs. The format string is used directly as the
        // output pattern, so the fallback date is formatted the same way as a parsed one.
        view.text = (parsedDate ?: Date()).toString(format)
    }
}
