/*
 * The places searched before, newest first, as a flow that emits the history each time it is read
 * again (the home's favourite destinations follow it).
 */
package com.calberio.feature.interop.search

import com.calberio.model.core.data.place.Poi
import kotlinx.coroutines.flow.Flow

interface GetSearchHistoryAsFlowUseCase {
    operator fun invoke(): Flow<List<Poi>>
}
