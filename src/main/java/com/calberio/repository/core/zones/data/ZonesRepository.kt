/*
 * Exposes brand service zones as a Store keyed by zone name.
 */
package com.calberio.repository.core.zones.data

import com.calberio.model.core.data.zone.BrandServiceZones
import org.mobilenativefoundation.store.store5.Store

interface ZonesRepository {
    val zones: Store<String, BrandServiceZones>
}
