/*
 * Gives the home map one marker per favourite place, at the place's position with its icon
 * (home, work or star) and its label as title. The markers follow the stored favourites: each
 * change of the list (a place added, moved or removed) emits a new set. hasNewFavoritePlaces
 * tells the map whether the set it shows is behind the stored list, so that a map that becomes
 * ready again does not subscribe twice.
 */
package com.`is`.android.favorites

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import com.calberio.maps.model.BitmapDescriptor
import com.calberio.maps.model.BitmapDescriptorFactory
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.MarkerOptions
import com.dropbox.android.external.store4.StoreRequest
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

class FavoritePlacesMapDelegate(
    private val context: Context,
    private val repository: FavoriteRepository
) {

    // What the map shows and what is stored, as (favoriteId, position) keys; null before the first read.
    @Volatile
    private var shown: List<String>? = null

    @Volatile
    private var stored: List<String>? = null

    val hasNewFavoritePlaces: Boolean
        get() = shown == null || shown != stored

    fun favoritePlaceMarkers(): Flow<List<Pair<IFavoritePlace<Any>, MarkerOptions>>> =
        repository.getFavoritePlaces()
            .stream(StoreRequest.cached(Unit, refresh = false))
            .mapNotNull { it.dataOrNull() }
            .onEach { stored = keysOf(it) }
            .distinctUntilChangedBy { keysOf(it) }
            .map { places -> places.map { it to markerOf(it) } }
            .onEach { shown = stored }

    private fun keysOf(places: List<IFavoritePlace<Any>>) =
        places.map { "${it.favoriteId}@${it.position.latitude},${it.position.longitude}" }

    private fun markerOf(place: IFavoritePlace<Any>): MarkerOptions = MarkerOptions()
        .position(LatLng(place.position.latitude, place.position.longitude))
        .icon(iconOf(place.picto))
        .title(place.label ?: place.addressName)

    private fun iconOf(picto: FavoritePlace.Icon?): BitmapDescriptor? {
        val res = when (picto) {
            FavoritePlace.Icon.HOME -> R.drawable.ic_fav_home
            FavoritePlace.Icon.WORK -> R.drawable.ic_fav_work
            else -> R.drawable.ic_fav_star
        }
        val drawable = ContextCompat.getDrawable(context, res) ?: return null
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1),
            drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
