/*
 * Clears the whole place search history (when the user's local data is deleted).
 */
package com.calberio.feature.interop.search

interface DeleteAllSearchHistoryUseCase {
    suspend operator fun invoke()
}
