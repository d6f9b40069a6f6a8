/*
 * The trip of a basket line of an origin-destination product: origin and destination, ids and names.
 */
package com.calberio.android.eticketing.ui.resumes

import android.os.Parcelable
import com.calberio.android.eticketing.request.ODPurchasePair
import kotlinx.parcelize.Parcelize

@Parcelize
data class ODBasketPair(
    val originId: String,
    val originName: String,
    val destinationId: String,
    val destinationName: String,
) : Parcelable

/** The trip as the purchase request names it, null for a product without a trip. */
fun ODBasketPair?.toODPurchasePair(): ODPurchasePair? = this?.let { ODPurchasePair(it.originId, it.destinationId) }
