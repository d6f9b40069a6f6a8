/*
 * A profile card holding one holder's identity and support identifiers. It supplies the copy and
 * comparison hooks its card base type requires.
 */
package com.calberio.android.eticketing.ui.profile

import com.calberio.model.authentication.data.profile.ProfileCard

data class DefaultTicketingProfileCard(
    override val order: Int = 1,
    val id: String,
    val supportId: String,
    val firstName: String,
    val lastName: String,
) : TicketingProfileCard() {
    override fun profileCopy(): ProfileCard = copy()

    /**
     * Only the type is checked, so any two default cards count as the same item. Content is then
     * compared field by field, and order is ignored.
     */
    override fun isTheSameAs(newItem: ProfileCard): Boolean =
        newItem is DefaultTicketingProfileCard

    override fun hasTheSameContentAs(newItem: ProfileCard): Boolean =
        newItem is DefaultTicketingProfileCard &&
                newItem.id == id &&
                newItem.supportId == supportId &&
                newItem.firstName == firstName &&
                newItem.lastName == lastName
}
