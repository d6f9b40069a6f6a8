/*
 * Carries a saved schedule favorite together with its latest next departure and disruption
 * details, mutable in place, for display as a home card; the differ matches items by schedule id.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import com.calberio.core.feature.home.HomeItem
import com.calberio.webservice.core.data.nextdepartures.NextDeparturesResponse
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule

data class FavoriteSchedule(
    val favoriteSchedule: IFavoriteSchedule<Any>,
    var nextDeparture: NextDeparturesResponse? = null,
    var disruptionCategory: String? = null,
    var disruptionCriticity: String? = null,
    override val cardOptions: HomeItem.CardOptions? = null
) : HomeItem(), HomeItem.Card {

    override fun isTheSameAs(newItem: HomeItem): Boolean =
        newItem is FavoriteSchedule &&
            favoriteSchedule.id == newItem.favoriteSchedule.id

    /**
     * Returns false whenever either timestamp is missing, so an item without a next departure is
     * always treated as changed, even against an identical item.
     */
    override fun hasTheSameContentAs(newItem: HomeItem): Boolean =
        newItem is FavoriteSchedule &&
            nextDeparture?.timestamp != null &&
            newItem.nextDeparture?.timestamp != null &&
            nextDeparture!!.timestamp == newItem.nextDeparture!!.timestamp &&
            disruptionCategory == newItem.disruptionCategory &&
            disruptionCriticity == newItem.disruptionCriticity
}
