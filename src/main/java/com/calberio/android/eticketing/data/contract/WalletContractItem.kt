/*
 * Models a wallet contract as one of four closed states. All four share an id, name, image, ticket
 * count, caption and an enabled flag. Each subclass adds only the fields its state needs, so a
 * when over the sealed type must cover all four.
 */
package com.calberio.android.eticketing.data.contract

import java.util.Date

sealed class WalletContractItem {
    abstract val id: String
    abstract val name: String
    abstract val imgUrl: String
    abstract val remainingTickets: Int
    abstract val caption: String?
    abstract val enabled: Boolean

    /**
     * Keeps its own start date, expiration date, origin and destination, and any of these may be
     * null.
     */
    data class Contract(
        override val id: String,
        override val name: String,
        override val imgUrl: String,
        override val remainingTickets: Int,
        override val caption: String?,
        override val enabled: Boolean,
        val startDate: Date?,
        val expirationDate: Date?,
        val origin: String?,
        val destination: String?
    ) : WalletContractItem()

    /**
     * Has no fields beyond the shared ones, so it holds no dates and no QR code.
     */
    data class ConsumedContract(
        override val id: String,
        override val name: String,
        override val imgUrl: String,
        override val remainingTickets: Int,
        override val caption: String?,
        override val enabled: Boolean
    ) : WalletContractItem()

    /**
     * The end date here is required and never null, unlike the dates of the other states.
     */
    data class LockedContract(
        override val id: String,
        override val name: String,
        override val imgUrl: String,
        override val remainingTickets: Int,
        override val caption: String?,
        override val enabled: Boolean,
        val endDate: Date
    ) : WalletContractItem()

    /**
     * The qrCode defaults to null, so callers may leave it out.
     */
    data class OngoingContract(
        override val id: String,
        override val name: String,
        override val imgUrl: String,
        override val remainingTickets: Int,
        override val caption: String?,
        override val enabled: Boolean,
        val validationQuantity: Int,
        val qrCode: String? = null,
        val expirationDate: Date?
    ) : WalletContractItem()
}
