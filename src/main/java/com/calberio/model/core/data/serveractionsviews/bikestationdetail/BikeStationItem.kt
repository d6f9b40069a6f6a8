/*
 * Models one row of a bike station detail list: either available, with a battery value and an
 * optional action, or unavailable, with an optional string resource reason. Both cases implement
 * the diff contract, where identity means same case and id, and content means full data class
 * equality.
 */
package com.calberio.model.core.data.serveractionsviews.bikestationdetail

import androidx.annotation.StringRes
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.util.adapters.DiffComparator

sealed class BikeStationItem : DiffComparator<BikeStationItem> {

    abstract val id: String
    abstract val stationId: String
    abstract val name: String
    abstract val description: String

    data class Available(
        override val id: String,
        override val stationId: String,
        override val name: String,
        override val description: String,
        val batteryValue: Int,
        val action: Action?
    ) : BikeStationItem() {

        /**
         * Only the id is compared, so a row whose name or battery changes stays the same item. A
         * row switching to Unavailable counts as a different item.
         */
        override fun isTheSameAs(newItem: BikeStationItem) = newItem is Available && newItem.id == this.id

        override fun hasTheSameContentAs(newItem: BikeStationItem) = newItem is Available && newItem == this
    }

    data class Unavailable(
        override val id: String,
        override val stationId: String,
        override val name: String,
        override val description: String,
        @StringRes
        val reasonRes: Int?
    ) : BikeStationItem() {

        override fun isTheSameAs(newItem: BikeStationItem) = newItem is Unavailable && newItem.id == this.id

        /**
         * Data class equality also compares reasonRes, including null.
         */
        override fun hasTheSameContentAs(newItem: BikeStationItem) = newItem is Unavailable && newItem == this
    }
}
