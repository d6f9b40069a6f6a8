/*
 * One card of the user's profile screen (the account card, the ticketing profile cards...), in
 * the order the screen sorts them. The list's diffing compares two cards as the same item and as
 * the same content; profileCopy gives a copy the screen can keep while new cards arrive.
 */
package com.calberio.model.authentication.data.profile

abstract class ProfileCard {
    abstract val order: Int

    abstract fun profileCopy(): ProfileCard

    abstract fun isTheSameAs(newItem: ProfileCard): Boolean

    abstract fun hasTheSameContentAs(newItem: ProfileCard): Boolean
}
