/*
 * Gson request body holding an optional number of payment installments.
 */
package com.calberio.android.eticketing.request

import com.google.gson.annotations.SerializedName

data class PaymentOptionRequest(
    @SerializedName("installments") val installments: Int?
)
