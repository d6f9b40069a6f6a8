/*
 * A source of payment (SoP) that a MaaS Pro user can charge a trip to: an account with a balance
 * (company budget, allowance), or a NoBalance source paid just in time by a saved card, whose
 * card id is the fallback means sent with a booking.
 */
package com.calberio.model.maaspro

sealed class SopItem {
    abstract val id: String

    data class WithBalance(override val id: String) : SopItem()

    data class NoBalance(override val id: String, val cardId: Int?) : SopItem()
}
