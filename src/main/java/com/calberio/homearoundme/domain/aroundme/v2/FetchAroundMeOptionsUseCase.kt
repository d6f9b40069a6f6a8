/*
 * Streams the around-me map options from the repository's mapOptions store, keyed by a proximity
 * configuration taken from the Android context.
 */
package com.calberio.homearoundme.domain.aroundme.v2

import android.content.Context
import com.calberio.homearoundme.tools.proximityConfigContext
import com.calberio.model.feature.homearoundme.v2.MapOptions
import com.calberio.repository.aroundme.v2.AroundMeV2Repository
import com.calberio.repository.proximity.data.model.ProximityConfigContext
import kotlinx.coroutines.flow.Flow
import org.mobilenativefoundation.store.store5.StoreReadRequest
import org.mobilenativefoundation.store.store5.StoreReadResponse

class FetchAroundMeOptionsUseCase(
    context: Context,
    private val repository: AroundMeV2Repository,
) {
    /**
     * Read once at construction, so every invoke uses the same key even if the context's
     * configuration changes later.
     */
    private val proximityConfigContext: ProximityConfigContext = context.proximityConfigContext

    operator fun invoke(): Flow<StoreReadResponse<MapOptions>> {
        // With refresh true, Store5 emits any cached options and also fetches fresh ones.
        return repository.mapOptions.stream(
            StoreReadRequest.cached(proximityConfigContext, refresh = true),
        )
    }
}
