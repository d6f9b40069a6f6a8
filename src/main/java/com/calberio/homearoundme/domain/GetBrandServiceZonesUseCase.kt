/*
 * Streams a brand's service zones as Store5 responses, reading the zones store keyed by brand id
 * and wrapping each zones payload in BrandServicePolygons.
 */
package com.calberio.homearoundme.domain

import com.calberio.homearoundme.data.model.zones.BrandServicePolygons
import com.calberio.repository.core.zones.data.ZonesRepository
import com.`is`.android.sharedextensions.mapData
import kotlinx.coroutines.flow.Flow
import org.mobilenativefoundation.store.store5.StoreReadRequest
import org.mobilenativefoundation.store.store5.StoreReadResponse

class GetBrandServiceZonesUseCase(private val zonesRepository: ZonesRepository) {

    operator fun invoke(brandId: String): Flow<StoreReadResponse<BrandServicePolygons>> {
        // A cached request with refresh false serves stored zones without forcing a network fetch.
        return zonesRepository.zones.stream(StoreReadRequest.cached(brandId, false))
            .mapData { zones -> BrandServicePolygons(zones) }
    }
}
