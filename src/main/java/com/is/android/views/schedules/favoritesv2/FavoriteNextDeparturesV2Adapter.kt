/*
 * The list adapter of the favourite next departures: one row per favourite schedule, drawn by the
 * delegates the screen gives; the screen replaces the rows with setItems and redraws them.
 */
package com.`is`.android.views.schedules.favoritesv2

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.`is`.android.views.schedules.favoritesv2.FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures

class FavoriteNextDeparturesV2Adapter(
    delegatesManager: AdapterDelegatesManager<MutableList<FavoriteScheduleWithNextDepartures>>,
    items: MutableList<FavoriteScheduleWithNextDepartures>
) : ListDelegationAdapter<MutableList<FavoriteScheduleWithNextDepartures>>(delegatesManager) {

    init {
        this.items = items
    }
}
