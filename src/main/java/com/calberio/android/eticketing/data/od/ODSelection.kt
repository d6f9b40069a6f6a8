/*
 * The trip the user picked for an origin-destination product, and its price.
 */
package com.calberio.android.eticketing.data.od

import com.calberio.android.eticketing.data.PriceIncludingTaxes
import com.calberio.android.eticketing.ui.od.ODItemPair

data class ODSelection internal constructor(
    val parentID: String,
    internal val originDestination: ODItemPair,
    val price: PriceIncludingTaxes,
)
