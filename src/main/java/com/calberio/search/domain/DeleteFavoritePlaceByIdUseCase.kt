/*
 * Removes a favorite place by id and turns the repository's stream of resources into a single
 * Result. The work runs on the main dispatcher. SUCCESS maps to Result.Success, ERROR maps to an
 * IOException carrying the resource's message, and any other final status yields
 * IllegalStateException.
 */
package com.calberio.search.domain

import com.calberio.core.utilities.result.Result
import com.calberio.sdk.data.commons.Status
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.favorites.domain.favorites.FavoritesManagerImpl
import com.`is`.android.sharedextensions.getNextValue
import java.io.IOException
import kotlinx.coroutines.withContext

class DeleteFavoritePlaceByIdUseCase(
    private val repository: FavoritesManagerImpl,
    private val dispatcherProvider: CoroutinesDispatcherProvider
) {

    suspend operator fun invoke(itemId: String): Result<Unit> = withContext(dispatcherProvider.main) {
        val data = repository.removeFavoritePlace(itemId)
        // Null and LOADING values are skipped, so the status checked below is a settled one.
        val resource = data.getNextValue { it != null && it.status != Status.LOADING }!!
        when (resource.status) {
            Status.SUCCESS -> {
                Result.Success(Unit)
            }
            Status.ERROR -> Result.Error(IOException(resource.message))
            else -> Result.Error(IllegalStateException())
        }
    }
}
