/*
 * A placeholder card with no data. Any two such cards match both as items and as content, whatever
 * their order value.
 */
package com.calberio.android.eticketing.ui.profile

import com.calberio.model.authentication.data.profile.ProfileCard

data class EmptyTicketingProfileCard(
    override val order: Int = 1
) : TicketingProfileCard() {

    override fun profileCopy(): ProfileCard = copy()

    override fun isTheSameAs(newItem: ProfileCard): Boolean =
        newItem is EmptyTicketingProfileCard

    override fun hasTheSameContentAs(newItem: ProfileCard): Boolean =
        newItem is EmptyTicketingProfileCard
}
