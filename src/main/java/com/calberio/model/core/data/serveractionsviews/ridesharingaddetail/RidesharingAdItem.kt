/*
 * One ride-share ad of a search result, as its row shows it: the operator (logo, brand colour),
 * the driver, the departure and arrival places, the departure time, the distance to walk to the
 * pick-up point when known, the price of a seat (0 is free) and the server actions of the ad, the
 * PRIMARY one running on a tap. Two rows stand for the same ad when their ids match.
 */
package com.calberio.model.core.data.serveractionsviews.ridesharingaddetail

import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.util.adapters.DiffComparator
import java.util.Date

data class RidesharingAdItem(
    val id: String,
    val operator: AppNetwork.Operator,
    val driver: String?,
    val from: String?,
    val to: String?,
    val departureDate: Date,
    val distance: Double?,
    val price: Double,
    val actions: List<Action>
) : DiffComparator<RidesharingAdItem> {

    override fun isTheSameAs(newItem: RidesharingAdItem) = newItem.id == id

    override fun hasTheSameContentAs(newItem: RidesharingAdItem) = newItem == this
}
