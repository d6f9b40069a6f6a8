/*
 * A car park of the legacy models: a Stop (id, name, city, position) where a car is left during a
 * journey, with what the park tells of itself (its kind of details, T). The road map offers a
 * step's other parks and computes the trip again through the one picked.
 */
package com.calberio.instantbase.model.locations.parks

import com.calberio.instantbase.model.stop.Stop
import com.google.gson.annotations.SerializedName

open class Park<T> : Stop() {

    /** What the park tells of itself (capacity, prices...), null when the server sends nothing. */
    @SerializedName("details")
    var details: T? = null
}
