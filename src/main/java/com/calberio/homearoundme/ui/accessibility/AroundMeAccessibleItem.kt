/*
 * The rows of the accessible around-me list: a stop area near the device with the rows of its
 * next departures, shown as a nested list. AroundMeAccessibleItemDiff tells the list's differ that
 * two rows are the same stop area by its id and that nothing changed when the stop area and its
 * departure rows are equal.
 */
package com.calberio.homearoundme.ui.accessibility

import androidx.recyclerview.widget.DiffUtil
import com.`is`.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface
import com.calberio.feature.interop.homearoundme.model.StopArea as ProximityStopArea

sealed class AroundMeAccessibleItem {

    /** A stop area and the rows of its next departures. */
    data class StopArea(
        val stopArea: ProximityStopArea,
        val nextDepartures: List<NextDepartureAdapterInterface>
    ) : AroundMeAccessibleItem()
}

object AroundMeAccessibleItemDiff : DiffUtil.ItemCallback<AroundMeAccessibleItem>() {
    override fun areItemsTheSame(oldItem: AroundMeAccessibleItem, newItem: AroundMeAccessibleItem): Boolean =
        oldItem is AroundMeAccessibleItem.StopArea && newItem is AroundMeAccessibleItem.StopArea &&
            oldItem.stopArea.id == newItem.stopArea.id

    override fun areContentsTheSame(oldItem: AroundMeAccessibleItem, newItem: AroundMeAccessibleItem): Boolean =
        oldItem == newItem
}
