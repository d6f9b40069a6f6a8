/*
 * The steps behind the favourite places section's menus and slots: an unset home or work slot
 * asks a place in the place search and saves it under that icon; a favourite's menu moves it up or
 * down among the starred ones, points it at another place picked in the search (keeping its name
 * and icon), renames it through the name dialog or deletes it; a recent search's menu saves it as
 * a starred favourite (name asked first, outcome told in a dialog) or removes it from the history.
 * The favourites are read from the database, so each change rebuilds the section by itself.
 */
package com.`is`.android.domain.home

import android.content.Context
import com.calberio.core.utilities.option.orNull
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.getOrNull
import com.calberio.features.Search
import com.calberio.log.Timber
import com.calberio.model.core.data.place.Poi
import com.`is`.android.favorites.domain.ISAddress
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.favorites.repository.toFavoritePlace
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.CancellationException
import com.calberio.core.R as CoreR

/** Moves the favourite one row up among the favourite places. */
internal suspend fun moveFavoriteUpAsync(useCase: DefaultGetFavoriteDestinationUseCase, favorite: IFavoritePlace<Any>) {
    useCase.favoriteRepository.updateFavoritePlaceOrderAsync(favorite.favoriteId, -1)
}

/** Moves the favourite one row down among the favourite places. */
internal suspend fun moveFavoriteDownAsync(useCase: DefaultGetFavoriteDestinationUseCase, favorite: IFavoritePlace<Any>) {
    useCase.favoriteRepository.updateFavoritePlaceOrderAsync(favorite.favoriteId, 1)
}

/** Deletes the favourite place (from the account too, when the favourites are synced). */
internal suspend fun deleteFavoriteAsync(useCase: DefaultGetFavoriteDestinationUseCase, favorite: IFavoritePlace<Any>, fragment: NavigationFragment) {
    runCatching { useCase.favoriteRepository.removeFavoritePlace(favorite.favoriteId) }
        .onFailure { useCase.showDialogInfo(fragment.requireContext(), Result.error(Exception(it)), CoreR.string.dialog_favorite_place_success_title) }
}

/** Asks a new name for a starred favourite (the current one proposed); cancelling leaves it as it is. */
internal suspend fun renameFavoriteAsync(useCase: DefaultGetFavoriteDestinationUseCase, fragment: NavigationFragment, favorite: IFavoritePlace<Any>) {
    val name = useCase.getFavoriteNameUseCase(fragment.requireActivity(), favorite.label, favorite.addressName, favorite.city, favorite.postCode)
        .getOrNull()?.orNull()?.takeIf { it.isNotBlank() } ?: return
    useCase.favoriteRepository.updateFavoritePlaceAsync(favorite.favoriteId, FavoritePlaceRequest.buildFrom(favorite).apply { label = name })
}

/** Saves a recent search as a starred favourite under the name given, and tells how it went. */
internal suspend fun addRecentToFavoritesAsync(useCase: DefaultGetFavoriteDestinationUseCase, fragment: NavigationFragment, poi: Poi) = with(useCase) {
    val name = getFavoriteNameUseCase(fragment.requireActivity(), poi.name, poi.address, poi.city, poi.postalCode).getOrNull() ?: return@with
    val result = poi.addToFavoriteDestination(name.orNull())
    showDialogInfo(fragment.requireContext(), result, CoreR.string.dialog_favorite_place_success_title)
}

/** Removes the place from the search history. */
internal suspend fun deleteRecentAsync(useCase: DefaultGetFavoriteDestinationUseCase, poi: Poi) {
    poi.id?.let { useCase.deleteSearchHistory(it) }
}

/** The unset home or work slot: a place asked in the search is saved under that icon. */
internal suspend fun DefaultGetFavoriteDestinationUseCase.createFavoriteAsync(fragment: NavigationFragment, icon: FavoritePlace.Icon) {
    val poi = pickPlace(fragment.requireActivity()) ?: return
    val result = favoriteRepository.saveFavoritePlace(fragment.requireContext(), poi, icon)
    showDialogInfo(fragment.requireContext(), result, CoreR.string.dialog_favorite_place_success_title)
}

/** Points the favourite at another place picked in the search, keeping its name, icon and order. */
internal suspend fun DefaultGetFavoriteDestinationUseCase.editFavoriteAsync(favorite: IFavoritePlace<Any>, fragment: NavigationFragment) {
    val poi = pickPlace(fragment.requireActivity()) ?: return
    favoriteRepository.movePlace(favorite, poi)
}

/** The place picked in the place search; null when the user leaves it without one. */
internal suspend fun pickPlace(context: Context): Poi? = try {
    Search.getPoi(context, Search.SearchMode.DESTINATION, null)
} catch (e: CancellationException) {
    Timber.d(e)
    null
}

/**
 * Saves [poi] as the favourite of [icon]: home and work take their own name, any other icon the
 * place's. The repository refuses a second home or work, or a place already saved (code 409).
 */
internal suspend fun FavoriteRepository.saveFavoritePlace(context: Context, poi: Poi, icon: FavoritePlace.Icon): Result<Unit> {
    val label = when (icon) {
        FavoritePlace.Icon.HOME -> context.getString(CoreR.string.home)
        FavoritePlace.Icon.WORK -> context.getString(CoreR.string.work)
        else -> poi.name
    }
    return when (val result = addFavoritePlaceAsync(poi.toRequest(icon, label))) {
        is Result.Error -> result
        is Result.Success -> Result.Success(Unit)
    }
}

/** Gives the favourite the place of [poi]; its name, icon and order stay. */
internal suspend fun FavoriteRepository.movePlace(favorite: IFavoritePlace<*>, poi: Poi): Result<Unit> =
    updateFavoritePlaceAsync(favorite.favoriteId, poi.toRequest(favorite.picto, favorite.label).apply { order = favorite.order })

private fun Poi.toRequest(icon: FavoritePlace.Icon?, name: String?) = FavoritePlaceRequest().also { request ->
    request.picto = icon
    request.label = name
    request.id = id ?: "${latLng.latitude},${latLng.longitude}"
    request.type = runCatching { ISPlace.Type.valueOf(type) }.getOrDefault(ISPlace.Type.ADDRESS)
    request.address = ISAddress().apply {
        this.name = this@toRequest.name
        city = this@toRequest.city
        postCode = postalCode
        lat = latLng.latitude
        lon = latLng.longitude
    }
    // A kind of place whose favourite finds no position in the address (a point of interest, a park) is kept as an address.
    if (request.toFavoritePlace(request.id).position.run { latitude == 0.0 && longitude == 0.0 }) request.type = ISPlace.Type.ADDRESS
}
