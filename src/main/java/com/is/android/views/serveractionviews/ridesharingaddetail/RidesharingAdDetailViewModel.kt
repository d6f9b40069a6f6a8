/*
 * Ride-share ads list: what the bound ads source (RidesharingAdDetailInterface) reads, the ads and
 * the header above them, read in this view model's scope.
 */
package com.`is`.android.views.serveractionviews.ridesharingaddetail

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.feature.maas.RidesharingAdDetailInterface
import com.calberio.model.core.data.serveractionsviews.ridesharingaddetail.RidesharingAdItem
import com.calberio.sdk.result.Event
import kotlinx.coroutines.CoroutineScope

class RidesharingAdDetailViewModel(
    private val ridesharingAdDetailInterface: RidesharingAdDetailInterface
) : ViewModel() {

    val list: LiveData<List<RidesharingAdItem>> get() = ridesharingAdDetailInterface.list

    fun getRidesharingAds() = ridesharingAdDetailInterface.load(viewModelScope)

    fun getHeaderView(inflater: LayoutInflater, scope: CoroutineScope): LiveData<Event<View>> =
        ridesharingAdDetailInterface.getHeaderView(inflater, scope)
}
