/*
 * The places searched before, newest first, as points to travel from or to.
 */
package com.calberio.feature.interop.search

import com.calberio.model.core.data.place.Poi

interface GetSearchHistoryUseCase {
    suspend operator fun invoke(): List<Poi>
}
