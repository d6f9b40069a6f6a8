/*
 * A request to put an origin-destination ticket in the basket: the product, and the trip to
 * create it for (none when the trip is still to be chosen).
 */
package com.calberio.model.core.data.ticket

import com.calberio.android.eticketing.ui.od.ODItemPair

data class CreateTicketAction(
    val productId: String,
    val originDestination: ODItemPair?,
)
