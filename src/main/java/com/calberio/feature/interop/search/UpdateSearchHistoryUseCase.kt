/*
 * Refreshes places kept in the search history from pairs of old and new points (when the server
 * says a stored place changed).
 */
package com.calberio.feature.interop.search

import com.calberio.model.core.data.place.CheckPlacePoi

interface UpdateSearchHistoryUseCase {
    suspend operator fun invoke(newPoi: List<CheckPlacePoi>)
}
