/*
 * The account card of the profile screen, first of the cards: the user's e-mail, phone and postal
 * address, as the account gives them.
 */
package com.calberio.model.authentication.data.profile

import com.calberio.model.authentication.data.user.UserAdress

data class DefaultProfile(
    val email: String?,
    val phone: String?,
    val address: UserAdress?,
) : ProfileCard() {
    override val order: Int = 0

    override fun profileCopy(): ProfileCard = copy()

    override fun isTheSameAs(newItem: ProfileCard): Boolean = newItem is DefaultProfile

    override fun hasTheSameContentAs(newItem: ProfileCard): Boolean = newItem == this
}
