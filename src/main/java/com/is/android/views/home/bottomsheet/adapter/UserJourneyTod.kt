/*
 * An on-demand trip the user booked, as the home list shows it: its id, its departure date
 * ("yyyy-MM-dd'T'HH:mm:ssZ") and its status. Once shown, the live state of the vehicle serving it
 * comes into liveService (observeLiveService). A cancelled trip is not listed.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import androidx.lifecycle.MediatorLiveData
import com.calberio.core.feature.home.HomeItem
import com.`is`.android.data.userjourney.model.LiveService
import com.`is`.android.data.userjourney.model.TripStatus

data class UserJourneyTod(
    val id: String,
    val date: String,
    val status: TripStatus,
) : HomeItem() {

    /** The vehicle's live state, fed by the live lookup started once the trip is listed. */
    val liveService = MediatorLiveData<LiveService>()

    val isNotCancelled: Boolean get() = status != TripStatus.CANCELLED

    override fun isTheSameAs(newItem: HomeItem): Boolean = newItem is UserJourneyTod && newItem.id == id

    override fun hasTheSameContentAs(newItem: HomeItem): Boolean = newItem is UserJourneyTod && newItem == this
}
