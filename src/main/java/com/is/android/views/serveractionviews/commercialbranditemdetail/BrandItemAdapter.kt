/*
 * Builds the list adapter of a commercial brand item's detail cards for a screen: the info button
 * of a card runs its action through the screen.
 */
package com.`is`.android.views.serveractionviews.commercialbranditemdetail

import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.serveractionsviews.ItemDetailInfo
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.ncapdevi.fragnav.NavigationFragment

interface BrandItemAdapter {
    fun create(onInfoClick: (Action) -> Unit, fragment: NavigationFragment): AsyncListDifferDelegationAdapter<ItemDetailInfo>
}
