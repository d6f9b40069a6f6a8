/*
 * Turns a Contract into the WalletContractItem state the wallet displays by testing its predicates
 * in a fixed order: ongoing, then locked, then consumable, with consumed as the fallback. A
 * contract that matches several predicates gets the first matching state. Ongoing and locked dates
 * are computed from the current time at mapping, so they go stale if the item is kept and shown
 * later.
 */
@file:JvmName("WalletContractItemKt")

package com.calberio.android.eticketing.data.contract

import com.calberio.android.eticketing.data.Contract
import com.calberio.android.eticketing.data.canBeConsumed
import com.calberio.android.eticketing.data.isLocked
import com.calberio.android.eticketing.data.isOngoing
import com.`is`.android.sharedextensions.CalendarType
import com.`is`.android.sharedextensions.add

import java.util.Date

fun Contract.toWalletContractItem(): WalletContractItem {
    return when {
        // Tested first, so an ongoing contract is never mapped as locked or consumable.
        isOngoing() -> {
            WalletContractItem.OngoingContract(
                id = id,
                name = product.label,
                imgUrl = product.imgUrl,
                remainingTickets = remainingTickets,
                caption = caption,
                validationQuantity = activeTickets,
                enabled = true,
                qrCode = qrCode,
                // Expiration is recomputed from now plus the remaining time, only when the contract has one
                expirationDate = expirationDate?.let {
                    // The stored expiration value only decides whether a date is set at all. For
                    // example, 90 seconds of remaining time gives now plus 90 s after the toInt
                    // conversion.
                    Date().add(CalendarType.SECOND, retrieveRemainingTime().toInt())
                }
            )
        }
        isLocked() -> {
            // The end date is now plus delayBeforeChange seconds. A delay of 300 gives five
            // minutes ahead, and a null delay gives an end date of now.
            WalletContractItem.LockedContract(
                id = id,
                name = product.label,
                imgUrl = product.imgUrl,
                remainingTickets = remainingTickets,
                caption = caption,
                enabled = false,
                endDate = Date().add(CalendarType.SECOND, delayBeforeChange ?: 0)
            )
        }
        // Only reached when the contract is neither ongoing nor locked; its dates pass through
        // unchanged and origin and destination come from the product.
        canBeConsumed() -> {
            WalletContractItem.Contract(
                id = id,
                name = product.label,
                imgUrl = product.imgUrl,
                remainingTickets = remainingTickets,
                caption = caption,
                enabled = true,
                startDate = startDate,
                expirationDate = expirationDate,
                origin = product.originName,
                destination = product.destinationName,
            )
        }
        else -> {
            // Catches every contract that fails all three checks and marks it disabled.
            WalletContractItem.ConsumedContract(
                id = id,
                name = product.label,
                imgUrl = product.imgUrl,
                remainingTickets = remainingTickets,
                caption = caption,
                enabled = false
            )
        }
    }
}
