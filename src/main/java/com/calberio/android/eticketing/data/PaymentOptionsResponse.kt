/*
 * One way a product may be paid: in how many installments.
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName

data class PaymentOptionsResponse(
    @SerializedName("installments") val installments: Int? = null,
)
