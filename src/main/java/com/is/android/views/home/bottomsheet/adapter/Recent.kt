/*
 * A place the user searched lately, shown in the home list under the favourite places while there
 * is room. The differ keeps it in the slot of any favourite, unset favourite or recent entry and
 * redraws it when its title or place changed.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import com.calberio.core.feature.home.HomeItem
import com.calberio.instantbase.model.poi.POI

data class Recent(
    val title: String,
    val poi: POI,
    override val cardOptions: HomeItem.CardOptions? = null
) : HomeItem(), HomeItem.Card {

    override fun isTheSameAs(newItem: HomeItem): Boolean =
        newItem is UnsetFavorite || newItem is Favorite || newItem is Recent

    override fun hasTheSameContentAs(newItem: HomeItem): Boolean =
        newItem is Recent && newItem.title == title && newItem.poi.id == poi.id && newItem.cardOptions == cardOptions
}
