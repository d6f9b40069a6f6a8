/*
 * The invoices of the paid orders (GET .../ticketing/invoices), as the ticketing service sends them.
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A response without an "invoices" key leaves invoices null, not an empty list.
 */
data class InvoicesResponse(
    @SerializedName("invoices") val invoices: List<InvoiceResponse>? = null,
) {
    /**
     * Each field of one invoice defaults to null when its key is missing, amount included, so
     * every field needs a null check before use.
     */
    data class InvoiceResponse(
        @SerializedName("id") val id: String? = null,
        @SerializedName("orderId") val orderId: String? = null,
        @SerializedName("date") val date: Date? = null,
        @SerializedName("label") val label: String? = null,
        @SerializedName("amount") val amount: Int? = null,
        @SerializedName("currency") val currency: String? = null,
        @SerializedName("supportId") val supportId: String? = null,
    )
}
