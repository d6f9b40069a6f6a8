/*
 * Removes one of the user's favourite places by its favourite id. Implemented by the favourites
 * feature.
 */
package com.calberio.feature.interop.favorites

import com.calberio.core.utilities.result.Result

interface DeleteFavoritePlaceUseCase {
    suspend operator fun invoke(id: String): Result<Unit>
}
