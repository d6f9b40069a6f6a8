/*
 * A ride-sharing journey of the user still to come, one page of the active trips pager: the role
 * the user takes in it (DRIVER or PASSENGER), whether the ride is confirmed, and the requests other
 * users sent about it, each with its status (REFUSED and CANCELED ones no longer count) and the
 * other user's picture.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import com.calberio.core.feature.home.HomeItem

data class UserJourneyRidesharing(
    val id: String,
    val ridesharingtype: String?,
    val isReady: Boolean,
    val requests: List<Request>?,
) : HomeItem() {

    data class Request(val status: String?, val otheruser: OtherUser?)

    data class OtherUser(val imageUrl: String?)

    val isDriver: Boolean get() = ridesharingtype == "DRIVER"

    /** Whether another user has answered the journey (a request still counting, with its user). */
    fun requestsHaveOtherUsers(): Boolean = requests.orEmpty().any {
        it.otheruser != null && it.status != "REFUSED" && it.status != "CANCELED"
    }

    override fun isTheSameAs(newItem: HomeItem): Boolean = newItem is UserJourneyRidesharing && newItem.id == id

    override fun hasTheSameContentAs(newItem: HomeItem): Boolean = newItem == this
}
