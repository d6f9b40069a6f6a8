/*
 * Removes a favourite place by its favourite id through the repository (the server too when
 * remote favourites are in use). A failure comes back as an error result.
 */
package com.`is`.android.favorites.repository

import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.favorites.DeleteFavoritePlaceUseCase

internal class DeleteFavoritePlaceDefaultUseCase(
    private val repository: FavoriteRepository
) : DeleteFavoritePlaceUseCase {

    override suspend fun invoke(id: String): Result<Unit> = try {
        repository.removeFavoritePlace(id)
        Result.Success(Unit)
    } catch (e: Exception) {
        Result.Error(e)
    }
}
