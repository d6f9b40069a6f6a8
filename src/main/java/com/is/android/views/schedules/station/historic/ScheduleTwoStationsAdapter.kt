/*
 * The adapter of the two-stations history: shows its rows through the registered delegates
 * (section title, recorded search). A recorded search swiped away leaves the history for good, and
 * the section title goes with the last one.
 */
package com.`is`.android.views.schedules.station.historic

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.`is`.android.domain.schedules.twostation.ScheduleTwoStationsHistoryManager
import com.`is`.android.views.trip.search.DismissSwipeHelper

class ScheduleTwoStationsAdapter(
    private val delegatesManager: AdapterDelegatesManager<List<ScheduleTwoStationsAdapterItem>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DismissSwipeHelper.DismissibleAdapter {

    private val items = ArrayList<ScheduleTwoStationsAdapterItem>()

    fun setItems(newItems: List<ScheduleTwoStationsAdapterItem>) {
        items.clear()
        items.addAll(newItems)
    }

    fun getItem(position: Int): ScheduleTwoStationsAdapterItem = items[position]

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = delegatesManager.getItemViewType(items, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegatesManager.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        delegatesManager.onBindViewHolder(items, position, holder)

    /** Only recorded searches can be swiped away, not the section title. */
    override fun isDismissible(position: Int): Boolean = items.getOrNull(position)?.history != null

    override fun onItemDismissed(position: Int) {
        val history = items.getOrNull(position)?.history ?: return
        ScheduleTwoStationsHistoryManager.getInstance().remove(history.cacheId)
        items.removeAt(position)
        notifyItemRemoved(position)
        if (items.none { it.history != null } && items.isNotEmpty()) {
            val count = items.size
            items.clear()
            notifyItemRangeRemoved(0, count)
        }
    }
}
