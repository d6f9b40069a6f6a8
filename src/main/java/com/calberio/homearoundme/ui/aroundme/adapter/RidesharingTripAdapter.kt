/*
 * Builds the list adapter for ridesharing ads on the home bottom sheet. The adapter diffs items
 * with NotificationItemDiff and renders each ad through one delegate. The delegate fills the day
 * label, addresses and times, and it switches between fixed and varying schedule views. It also
 * passes the tapped ad to the caller's callback.
 */
package com.calberio.homearoundme.ui.aroundme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.R
import com.calberio.core.util.adapters.AdapterBuilder
import com.calberio.core.util.adapters.AdapterDelegateDataBuilder
import com.`is`.android.data.ridesharing.RidesharingAd
import com.`is`.android.databinding.HomeBottomSheetItemProposedTripBinding
import com.`is`.android.tools.date.DateTools

fun ridesharingTripAdapter(context: Context, onItemClicked: (RidesharingAd) -> Unit): AsyncListDifferDelegationAdapter<RidesharingAd> = AdapterBuilder<RidesharingAd>()
    .diffCallback(NotificationItemDiff)
    .withDataView(notificationItemDelegate(onItemClicked))
    .build(LayoutInflater.from(context))

/**
 * Binding and layout are set up once per view, while bindLayout runs for every item that is bound
 * to a recycled view.
 */
private fun notificationItemDelegate(onClickListener: (item: RidesharingAd) -> Unit) =
    AdapterDelegateDataBuilder<RidesharingAd, RidesharingAd, HomeBottomSheetItemProposedTripBinding>().apply {
        bindBinding { inflater, parent -> HomeBottomSheetItemProposedTripBinding.inflate(inflater, parent, false) }
        bindLayout { item, layout, _ ->
            layout.tripDays.text = when {
                // One-way trips show their single outward departure date and ignore the calendar
                // entries.
                item.isOneWayTrip -> DateTools.getWeekDayAndDateFormatted(item.outwardmindeparturedate)
                // A single recurring day gets the occurrence prefix and passes false as the flag;
                // several days are joined by spaces and pass true.
                item.calendars.size == 1 -> layout.root.context.resources.getString(R.string.widget_ridesharing_proposed_trip_occurences) + " " +
                        DateTools.getWeekDayById(item.calendars.first().day, false)
                else -> item.calendars.joinToString(" ") { DateTools.getWeekDayById(it.day, true) }
            }
            layout.departure.text = item.addressFrom
            layout.arrival.text = item.addressTo
            // This line and the next are mutually exclusive, so exactly one of differentTimes and
            // schedulesLayout is visible.
            layout.differentTimes.visibility = if (!item.isFixedTime) View.VISIBLE else View.GONE
            layout.schedulesLayout.visibility = if (item.isFixedTime) View.VISIBLE else View.GONE
            layout.arrivalValue.text = if (item.isOneWayTrip) {
                DateTools.getTimeFormatted(item.outwardmindeparturedate)
            } else {
                // Round trips take the outward hour from the first calendar entry, so calendars
                // must not be empty.
                item.calendars.first().outwardminhour
            }
            // Return time is only shown for round trips
            layout.retourTitle.visibility = if (!item.isOneWayTrip) View.VISIBLE else View.GONE
            layout.retourValue.visibility = if (!item.isOneWayTrip) View.VISIBLE else View.GONE
            // This runs for every item, one-way trips included, whose calendars may be empty
            // while retourValue is hidden.
            layout.retourValue.text = item.calendars.firstOrNull()?.returnminhour
        }
        bindEvents { item, layout ->
            layout.root.setOnClickListener { onClickListener(item.invoke()) }
        }
    }
