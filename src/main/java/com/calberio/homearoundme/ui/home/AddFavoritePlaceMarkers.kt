/*
 * Replaces the favourite-place markers on the map. Every marker held in the view model's
 * favoritePlaceMarkers is removed from the map and forgotten. Then each option is added through
 * the view model, and each marker the map returns is stored under its place id and tagged with a
 * map item carrying the icon and colour for its pictogram.
 */
package com.calberio.homearoundme.ui.home

import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.maps.model.Marker
import com.calberio.maps.model.MarkerOptions
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace

suspend fun addFavoritePlaceMarkers(model: HomeMapViewModel, markers: List<Pair<IFavoritePlace<Any>, MarkerOptions>>) {
    // clear previous markers
    model.favoritePlaceMarkers.forEach { it.value.remove() }
    model.favoritePlaceMarkers.clear()

    // add markers
    markers.forEach { (favoritePlace, markerOptions) ->
        val marker: Marker? = model.addMarker(markerOptions)
        // A null marker means nothing was added, so that place is skipped and not recorded.
        if (marker != null) {
            // Keyed by place id so the next call can find and remove this marker.
            model.favoritePlaceMarkers[favoritePlace.id] = marker
            marker.tag = com.calberio.homearoundme.data.model.aroundme.map.FavoritePlace(
                id = favoritePlace.id,
                favoritePlace = favoritePlace,
                resid = when (favoritePlace.picto) {
                    FavoritePlace.Icon.HOME -> com.calberio.homearoundme.widgets.favorites.R.drawable.ic_fav_home
                    FavoritePlace.Icon.WORK -> com.`is`.android.favorites.R.drawable.ic_fav_work
                    else -> com.`is`.android.favorites.R.drawable.ic_fav_star
                },
                color = when (favoritePlace.picto) {
                    // Home and work share the secondary colour, and every other pictogram gets the
                    // primary colour.
                    FavoritePlace.Icon.HOME -> com.calberio.design.R.color.networkSecondaryColor
                    FavoritePlace.Icon.WORK -> com.calberio.design.R.color.networkSecondaryColor
                    else -> com.calberio.design.R.color.networkPrimaryColor
                },
            ).apply {
                markerType = MapItem.MarkerType.FULL
            }
        }
    }
}
