/*
 * Removes one place, by its id, from the place search history.
 */
package com.calberio.feature.interop.search

import com.calberio.core.utilities.result.Result

interface DeleteSearchHistoryUseCase {
    suspend operator fun invoke(itemId: String): Result<Unit>
}
