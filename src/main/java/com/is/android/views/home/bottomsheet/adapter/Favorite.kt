/*
 * Wraps a saved favorite place as a home-screen card, deriving a display title, a description line
 * and an icon from its picto, label and POI data. The list differ treats it as the same slot as
 * any other favorite, unset favorite or recent entry, and compares only its displayed fields for
 * content changes.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import android.content.Context
import android.content.res.Resources

import com.calberio.core.R
import com.calberio.core.feature.home.HomeItem
import com.calberio.instantbase.model.poi.POI
import com.`is`.android.domain.favorites.FavoritesFactory
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.sharedextensions.setNullIfBlank

data class Favorite(
    val id: String,
    val favoriteIcon: FavoritePlace.Icon?,
    val title: String,
    val poi: POI,
    val type: ISPlace.Type?,
    override val cardOptions: HomeItem.CardOptions? = null
) : HomeItem(), HomeItem.Card {
    /**
     * Set in init from the picto; it is declared in the body, so it takes no part in data-class
     * equality or copy.
     */
    var icon: Int

    /**
     * Throws NullPointerException when the favorite cannot be turned into a POI, so a favorite
     * without a POI never becomes a card.
     */
    constructor(favorite: IFavoritePlace<Any>) : this(
        id = favorite.favoriteId,
        favoriteIcon = favorite.picto,
        title = favorite.label.orEmpty(),
        poi = FavoritesFactory.favoritePlaceToPoi(favorite) ?: throw NullPointerException("Item doesn't have a POI"),
        type = favorite.type
    )

    init {
        this.icon = FavoritesFactory.getHomeDisplayIcon(favoriteIcon)
    }

    fun getFavoriteTitle(context: Context): String =
        when (favoriteIcon) {
            FavoritePlace.Icon.HOME -> context.getString(R.string.home)
            FavoritePlace.Icon.WORK -> context.getString(R.string.work)
            FavoritePlace.Icon.STAR -> {
                getFavoriteStarTitle(context.resources)
            }
            else -> title
        }

    private fun getFavoriteStarTitle(resources: Resources): String {
        var customTitle = title
        // Example: a starred favorite with an empty label and address "1 Main St" shows "1 Main
        // St"; with no address either, it shows the generic star string.
        if (customTitle.isEmpty()) customTitle = getFavoriteAddress() ?: resources.getString(R.string.star)
        return customTitle
    }

    /**
     * Example: title "Gym", address "1 Main St", city "Lyon", post code "69001" gives "1 Main St,
     * Lyon (69001)". An empty title, or one equal to the address, gives only the city part.
     */
    fun getFavoriteDescription(): String? =
        if (title.isNotEmpty() &&
            title != this.getFavoriteAddress()
        ) {
            listOfNotNull(
                getFavoriteAddress(),
                getFavoriteCity()
            ).joinToString()
        } else getFavoriteCity()

    private fun getFavoriteAddress(): String? = poi.data?.address

    /**
     * A blank city yields null even if a post code exists, and a blank post code yields the city
     * alone.
     */
    private fun getFavoriteCity(): String? = poi.data?.let {
            it.city.setNullIfBlank()?.let { city ->
                it.postCode.setNullIfBlank()?.let { pCode -> "$city ($pCode)" } ?: city
            }
        }

    override fun isTheSameAs(newItem: HomeItem): Boolean {
        return newItem is UnsetFavorite || newItem is Favorite || newItem is Recent
    }

    override fun hasTheSameContentAs(newItem: HomeItem): Boolean {
        // The id and type are not compared, so two favorites differing only in those count as
        // equal content.
        return newItem is Favorite &&
            newItem.favoriteIcon == favoriteIcon &&
            newItem.title == title &&
            newItem.poi == poi &&
            newItem.cardOptions == cardOptions
    }
}
