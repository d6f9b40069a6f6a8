/*
 * Backs a RecyclerView list of disruption-state rows, handing view type choice, holder creation
 * and binding to the delegates in the given manager.
 */
package com.`is`.android.views.disruptions.states

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface

class DisruptionsStatesAdapter(
    delegatesManager: AdapterDelegatesManager<List<DisruptionsStatesAdapterInterface>>,
    items: List<DisruptionsStatesAdapterInterface>
) :
    ListDelegationAdapter<List<DisruptionsStatesAdapterInterface>>(delegatesManager) {

    init {
        // The base adapter reads rows from its items property, so the initial list has to be
        // stored there before any binding happens.
        this.items = items
    }

    /**
     * Returns null rather than throwing when no list is set or the position is outside 0 until
     * size.
     */
    fun getItem(position: Int): DisruptionsStatesAdapterInterface? {
        return items?.run {
            if (position in indices) {
                this[position]
            } else {
                null
            }
        }
    }
}
