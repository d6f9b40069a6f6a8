/*
 * The rows of the ticketing histories: day and month headers, a validation (how many units of
 * which ticket, when, until when, its proof), a past order and an invoice to download.
 */
package com.calberio.android.eticketing.ui.histories

import java.util.Date

sealed class HistoryItem {
    abstract val id: String

    data class Header(val date: Date) : HistoryItem() {
        override val id: String get() = "header-${date.time}"
    }

    data class HeaderMonth(val date: Date) : HistoryItem() {
        override val id: String get() = "month-${date.time}"
    }

    data class Validation(
        val contractId: String,
        val contractValidationId: String?,
        val name: String,
        val nb: Int,
        val time: Date,
        val end: Date,
        val proof: String,
        val isTranfer: Boolean,
    ) : HistoryItem() {
        override val id: String get() = "validation-$contractId-${contractValidationId ?: time.time}"
    }

    data class Purchase(
        val orderId: String,
        val name: String,
        val date: Date,
        val amount: Int,
        val currency: String,
    ) : HistoryItem() {
        override val id: String get() = "purchase-$orderId"
    }

    data class Invoice(
        val invoiceId: String,
        val name: String,
        val date: Date,
        val amount: Int,
        val currency: String,
    ) : HistoryItem() {
        override val id: String get() = "invoice-$invoiceId"
    }
}
