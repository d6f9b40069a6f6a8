/*
 * Builds a RecyclerView adapter that diffs RidesharingAd lists asynchronously and shows each ad
 * through one delegate. The delegate inflates the proposed-trip layout, fills it with day, address
 * and time text that depends on whether the trip is one-way or recurring and whether its times are
 * fixed, and forwards row clicks to the caller's callback.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.R
import com.calberio.core.util.adapters.AdapterBuilder
import com.calberio.core.util.adapters.AdapterDelegateDataBuilder
import com.`is`.android.data.ridesharing.RidesharingAd
import com.`is`.android.databinding.HomeBottomSheetItemProposedTripBinding
import com.`is`.android.tools.date.DateTools

fun ridesharingTripAdapter(
    context: Context,
    onItemClicked: (item: RidesharingAd) -> Unit,
): AsyncListDifferDelegationAdapter<RidesharingAd> {
    val inflater = LayoutInflater.from(context)
    return AdapterBuilder<RidesharingAd>().apply {
        // RidesharingTripItemDiff decides which rows change when a new list is submitted.
        diffCallback(RidesharingTripItemDiff)
        withDataView(
            ridesharingTripItemDelegate(
                onClickListener = onItemClicked,
            )
        )
    }.build(inflater)
}

private fun ridesharingTripItemDelegate(
    onClickListener: (item: RidesharingAd) -> Unit,
): AdapterDelegateDataBuilder<RidesharingAd, RidesharingAd, HomeBottomSheetItemProposedTripBinding> =
    AdapterDelegateDataBuilder<RidesharingAd, RidesharingAd, HomeBottomSheetItemProposedTripBinding>().apply {
        // attachToParent is false because the RecyclerView adds the row view itself.
        bindBinding { inflater: LayoutInflater, parent: ViewGroup ->
            HomeBottomSheetItemProposedTripBinding.inflate(
                inflater,
                parent,
                false
            )
        }

        bindLayout { item, binding, _ ->
            binding.tripDays.text =
                if (item.isOneWayTrip) {
                    // A one-way trip shows the weekday and date of its earliest outward departure.
                    DateTools.getWeekDayAndDateFormatted(item.outwardmindeparturedate)
                } else {
                    // A single calendar entry shows the occurrences label followed by that
                    // weekday. Several entries show only their weekdays, separated by spaces.
                    if (item.calendars.size == 1) {
                        binding.root.context.resources.getString(R.string.widget_ridesharing_proposed_trip_occurences) +
                                " " + DateTools.getWeekDayById(item.calendars.first().day, false)
                    } else {
                        item.calendars.joinToString(
                            separator = " ",
                            transform = { tripCalendar -> DateTools.getWeekDayById(tripCalendar.day, true) }
                        )
                    }
                }
            binding.departure.text = item.addressFrom
            binding.arrival.text = item.addressTo
            // These two views are mutually exclusive: exactly one of them is visible, depending on
            // isFixedTime.
            binding.differentTimes.isVisible = !item.isFixedTime
            binding.schedulesLayout.isVisible = item.isFixedTime

            // One-way trips take their time from the departure date; recurring trips use the
            // outward hour of their first calendar entry.
            binding.arrivalValue.text =
                if (item.isOneWayTrip) DateTools.getTimeFormatted(item.outwardmindeparturedate) else item.calendars.first().outwardminhour

            // Return fields only for round trips
            binding.retourTitle.isVisible = !item.isOneWayTrip
            binding.retourValue.isVisible = !item.isOneWayTrip
            // The text is set even for one-way trips, where the views above keep it hidden.
            binding.retourValue.text = item.calendars.firstOrNull()?.returnminhour
        }

        bindEvents { item, binding ->
            binding.root.setOnClickListener {
                // The item is read through item() when the row is clicked, not captured when the
                // listener is set.
                onClickListener.invoke(item())
            }
        }
    }
