/*
 * An empty favourite slot of the home list (home or work not saved yet), offering to set it. It
 * counts among the five places the list shows, as a saved favourite does.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import com.calberio.core.feature.home.HomeItem
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace

data class UnsetFavorite(
    val favoriteIcon: FavoritePlace.Icon,
    override val cardOptions: HomeItem.CardOptions? = null
) : HomeItem(), HomeItem.Card {

    override fun isTheSameAs(newItem: HomeItem): Boolean =
        newItem is UnsetFavorite || newItem is Favorite || newItem is Recent

    override fun hasTheSameContentAs(newItem: HomeItem): Boolean =
        newItem is UnsetFavorite && newItem.favoriteIcon == favoriteIcon && newItem.cardOptions == cardOptions
}
