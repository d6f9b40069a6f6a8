/*
 * A Parcelable sealed type, so it can be passed in a Bundle. Its only case holds a place item id.
 */
package com.calberio.model.core.data.serveractionsviews.chargingstationdetail

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class ChargingStationContext : Parcelable {
    @Parcelize
    data class Place(val placeItemId: String) : ChargingStationContext()
}
