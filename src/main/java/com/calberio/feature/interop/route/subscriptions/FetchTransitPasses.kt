/*
 * Declares an invokable that streams transit passes as Store read responses, each carrying its
 * TransitPasses data wrapped in a Result.
 */
package com.calberio.feature.interop.route.subscriptions

import com.calberio.core.utilities.result.Result
import com.calberio.model.route.transitpass.TransitPasses
import kotlinx.coroutines.flow.Flow
import org.mobilenativefoundation.store.store5.StoreReadResponse

interface FetchTransitPasses {
    operator fun invoke(): Flow<StoreReadResponse<Result<TransitPasses>>>
}
