/*
 * Adds an address picked on the map to the favourite places, with a star. Its label is the name
 * the user typed, else the default name, else the address's first line; its id is built from the
 * position, so the same spot is not added twice. The repository decides whether the server is
 * written too.
 */
package com.`is`.android.favorites.repository

import android.location.Address
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.feature.interop.favorites.AddFavoritePlaceUseCase
import com.`is`.android.favorites.domain.ISAddress
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest

internal class AddFavoritePlaceDefaultUseCase(
    private val repository: FavoriteRepository
) : AddFavoritePlaceUseCase {

    override suspend fun invoke(address: Address, defaultName: String?, name: String?): Result<Unit> {
        val line = address.getAddressLine(0)
        val request = FavoritePlaceRequest().apply {
            setId("%.6f;%.6f".format(java.util.Locale.ROOT, address.latitude, address.longitude))
            setType(ISPlace.Type.ADDRESS)
            setPicto(FavoritePlace.Icon.STAR)
            setLabel(name?.takeIf { it.isNotBlank() } ?: defaultName ?: line)
            setAddress(ISAddress().apply {
                setName(line ?: defaultName)
                setCity(address.locality)
                setPostCode(address.postalCode)
                setLat(address.latitude)
                setLon(address.longitude)
            })
        }
        return repository.addFavoritePlaceAsync(request).map { }
    }
}
