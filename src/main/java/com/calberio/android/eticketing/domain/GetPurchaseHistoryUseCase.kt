/*
 * The account's past orders as list rows, a header per month; with invoices (hasInvoice), each
 * order's invoice follows it so that it can be downloaded.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.android.eticketing.ui.histories.HistoryItem
import com.calberio.core.utilities.result.Result
import java.util.Calendar
import java.util.Date

/**
 * hasInvoice decides whether invoices are fetched and mixed into the history.
 */
class GetPurchaseHistoryUseCase(private val repository: TicketRepository, private val hasInvoice: Boolean) {
    suspend operator fun invoke(): Result<List<HistoryItem>> {
        // A failure of either request returns that Error at once, and no partial list is built.
        val contracts = when (val r = repository.getContractsHistory()) {
            is Result.Error -> return r
            is Result.Success -> r.data
        }
        // Without hasInvoice no invoice request is made, and the list holds purchases only.
        val invoices = if (hasInvoice) {
            when (val r = repository.getInvoices(null)) {
                is Result.Error -> return r
                is Result.Success -> r.data
            }
        } else emptyList()
        // A contract without creationDate is dated at the epoch, so it sorts last under its own
        // month header.
        val purchases = contracts.map {
            HistoryItem.Purchase(it.id, it.product.label, it.creationDate ?: Date(0),
                it.product.priceIncludingTaxes.amount, it.product.priceIncludingTaxes.currency)
        }
        // Invoices without an id are dropped; a missing amount becomes 0 and a missing currency
        // "EUR".
        val invoiceRows = invoices.mapNotNull { i ->
            HistoryItem.Invoice(i.id ?: return@mapNotNull null, i.label.orEmpty(), i.date ?: Date(0), i.amount ?: 0, i.currency ?: "EUR")
        }
        // groupBy keeps the sorted order, so purchases on 12 March and 28 February with an invoice
        // on 3 March give HeaderMonth(1 March), the purchase, the invoice, HeaderMonth(1
        // February), the purchase.
        return Result.Success((purchases + invoiceRows)
            .sortedByDescending { it.date() }
            .groupBy { it.date().monthStart() }
            .flatMap { (month, rows) -> listOf(HistoryItem.HeaderMonth(month)) + rows })
    }

    /**
     * Only Purchase and Invoice rows reach this; the epoch fallback just makes the when
     * exhaustive.
     */
    private fun HistoryItem.date(): Date = when (this) {
        is HistoryItem.Purchase -> date
        is HistoryItem.Invoice -> date
        else -> Date(0)
    }

    /**
     * The month start is computed in the device's default time zone, so a date near midnight at a
     * month's edge can group differently across zones.
     */
    private fun Date.monthStart(): Date = Calendar.getInstance().run {
        time = this@monthStart
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        time
    }
}
