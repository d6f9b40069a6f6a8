/*
 * The brand item adapter of the app: the detail cards of itemDetailAdapter.
 */
package com.`is`.android.views.serveractionviews.commercialbranditemdetail

import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.serveractionsviews.ItemDetailInfo
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.ncapdevi.fragnav.NavigationFragment

class MaasBrandDetailAdapter : BrandItemAdapter {
    override fun create(onInfoClick: (Action) -> Unit, fragment: NavigationFragment): AsyncListDifferDelegationAdapter<ItemDetailInfo> =
        itemDetailAdapter(onInfoClick, fragment)
}
