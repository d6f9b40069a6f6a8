/*
 * What a feature adds to the home list (e-ticketing adds the tickets in use): the items it loads,
 * which items of the list are its own, the adapter delegates that draw them in the host fragment,
 * the card options of each of its items given its neighbours, and the home panel it fills.
 */
package com.calberio.core.feature.home

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.layouts.HomePanels
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.ncapdevi.fragnav.NavigationFragment

interface HomeItemDelegate {

    suspend fun getAdapterItems(): Result<List<HomeItem>>

    /** Whether item is one of this feature's items. */
    fun getFilter(item: HomeItem): Boolean

    fun getCustomDelegates(fragment: NavigationFragment): List<AdapterDelegate<MutableList<HomeItem>>>

    /** Sets the card options of list[index] from the items above and below it. */
    fun setCustomCardOptions(list: MutableList<HomeItem>, index: Int, aboveItem: HomeItem?, belowItem: HomeItem?)

    fun getHomePanelName(): HomePanels
}
