/*
 * The list adapter of the next departures rows: the rows' delegates are given by the screen (each
 * claims its kind of NextDepartureAdapterInterface), the rows themselves by setItems, which
 * redraws the whole list.
 */
package com.`is`.android.views.schedules.nextdeparturesv2

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.`is`.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface

class NextDeparturesV2Adapter(
    delegatesManager: AdapterDelegatesManager<List<NextDepartureAdapterInterface>>,
    items: List<NextDepartureAdapterInterface>
) : ListDelegationAdapter<List<NextDepartureAdapterInterface>>(delegatesManager) {

    init {
        this.items = items
    }

    override fun setItems(items: List<NextDepartureAdapterInterface>?) {
        super.setItems(items)
        notifyDataSetChanged()
    }
}
