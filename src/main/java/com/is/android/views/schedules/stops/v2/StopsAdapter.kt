/*
 * Holds the full list of stop items for a schedules list and switches what is displayed between
 * that list and a filtered list produced by StopsFilter. The filter is built with this adapter,
 * the context and the scope, and it hands its results back through setFilteredData. That method
 * then shows the full list or the filtered list, or asks IStopsView for an empty state.
 * setStopsAdapterItems must run first, so that there is a full list to restore when the filter
 * text is cleared.
 */
package com.`is`.android.views.schedules.stops.v2

import android.content.Context
import android.text.TextUtils
import android.widget.Filter
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.views.schedules.base.IScheduleAdapterItem
import com.`is`.android.views.schedules.base.ScheduleAdapterItem
import com.`is`.android.views.schedules.base.ScheduleDelegationAdapter
import com.`is`.android.views.schedules.lines.v2.LinesAdapterItem
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope

class StopsAdapter<T : IScheduleAdapterItem>(adapterDelegatesManager: AdapterDelegatesManager<MutableList<T>>,
                                             private val stopsView: IStopsView,
                                             context: Context, scope: CoroutineScope) : ScheduleDelegationAdapter<T>(adapterDelegatesManager) {

    private val stopsFilter: StopsFilter = StopsFilter(this, context, scope)

    override fun getFilter(): Filter = stopsFilter

    /**
     * Read once at construction. When true, an empty filter text shows the empty-search screen
     * instead of restoring the full list.
     */
    private val isRemoteStopAreas: Boolean = NetworkIds.isRemoteStopAreas(context)

    private var stopsAdapterItems: List<T> = ArrayList()
    fun setStopsAdapterItems(items: List<T>) {
        stopsAdapterItems = items
        this.items = items
    }

    fun getStops(): List<T> {
        return stopsAdapterItems
    }

    fun setFilteredData(stopAreas: List<T>) {
        filteredItems = stopAreas
        when {
            // This case is checked before the plain empty-text case, so remote stop areas never
            // fall back to the stored full list.
            TextUtils.isEmpty(filterText) && isRemoteStopAreas -> stopsView.showEmptySearch()
            TextUtils.isEmpty(filterText) -> {
                if (stopsAdapterItems.isEmpty() && items.orEmpty().isNotEmpty()) {
                    items = items
                } else {
                    items = stopsAdapterItems
                }
            }
            !filteredItems.isNullOrEmpty() -> items = filteredItems
            else -> stopsView.showEmptySearchResults()
        }
    }

    fun getItem(position: Int): IScheduleAdapterItem? {
        val size = items.orEmpty().size
        // For a list of size 3, positions 0 to 2 return an item and -1 or 3 return null. An empty
        // list gives the range 0..-1, so every position returns null.
        return if (position in 0..(size - 1))
            items.orEmpty()[position]
        else
            null
    }

    /**
     * Because itemClass is fixed to StopsAdapterItem::class, only the StopsAdapterItem branch is
     * taken. Entries of that class whose type equals itemType are kept; everything else maps to
     * null and is dropped.
     */
    fun itemsSrc(itemType: Int): List<T> {
        val itemClass: KClass<*> = StopsAdapterItem::class
        return this.items.orEmpty().mapNotNull {
            when (itemClass) {
                LinesAdapterItem::class -> {
                    if (it is LinesAdapterItem && it.type == itemType) it
                    else null
                }
                StopsAdapterItem::class -> {
                    if (it is StopsAdapterItem && it.type == itemType) it
                    else null
                }
                ScheduleAdapterItem::class -> {
                    if (it is ScheduleAdapterItem && it.type == itemType) it
                    else null
                }
                else -> null
            }
        }.toMutableList()
    }
}
