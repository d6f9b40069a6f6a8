/*
 * Models one row of a kick scooter station detail list. An available row has a battery value, an
 * optional action and an operator id; an unavailable row has an optional string resource reason
 * and an operator id. The diff methods treat two rows as the same item only when they are the same
 * case with equal ids. They treat a row as unchanged only when every property matches.
 */
package com.calberio.model.core.data.serveractionsviews.kickscooterstationdetail

import androidx.annotation.StringRes
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.util.adapters.DiffComparator

sealed class KickScooterStationItem : DiffComparator<KickScooterStationItem> {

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
        val action: Action?,
        val operatorId: String?
    ) : KickScooterStationItem() {

        override fun isTheSameAs(newItem: KickScooterStationItem) = newItem is Available && newItem.id == this.id

        /**
         * Equality covers operatorId, so a change of operator alone marks the content as changed.
         */
        override fun hasTheSameContentAs(newItem: KickScooterStationItem) = newItem is Available && newItem == this
    }

    data class Unavailable(
        override val id: String,
        override val stationId: String,
        override val name: String,
        override val description: String,
        @StringRes
        val reasonRes: Int?,
        val operatorId: String?
    ) : KickScooterStationItem() {

        /**
         * An Available row with id "a" compared to an Unavailable row with id "a" gives false
         * here.
         */
        override fun isTheSameAs(newItem: KickScooterStationItem) = newItem is Unavailable && newItem.id == this.id

        override fun hasTheSameContentAs(newItem: KickScooterStationItem) = newItem is Unavailable && newItem == this
    }
}
