/*
 * Clears local user data by running each optional delete use case in turn; a dependency provided
 * as null is skipped, so the class works with any subset of them.
 */
package com.`is`.android.domain

import com.calberio.feature.interop.bilettique.repository.DeleteAllProfiles
import com.calberio.feature.interop.favorites.DeleteFavoritesUseCase
import com.calberio.feature.interop.instantbase.DeleteLocalDataUseCase
import com.calberio.feature.interop.search.DeleteAllSearchHistoryUseCase
import com.calberio.feature.interop.transport.DeleteAllPlansUseCase

class DefaultDeleteLocalDataUseCase(
    private val deleteFavoritesUseCase: DeleteFavoritesUseCase?,
    private val deleteAllProfiles: DeleteAllProfiles?,
    private val deleteSearchHistoryUseCase: DeleteAllSearchHistoryUseCase?,
    private val deleteAllPlansUseCase: DeleteAllPlansUseCase?,
) : DeleteLocalDataUseCase {
    /**
     * The suspend calls run one after another, so profiles are deleted last, and an exception from
     * one call stops the calls after it.
     */
    override suspend fun invoke() {
        deleteFavoritesUseCase?.invoke()
        deleteSearchHistoryUseCase?.invoke()
        deleteAllPlansUseCase?.invoke()
        deleteAllProfiles?.invoke()
    }
}
