package com.calberio.homearoundme.data.model.aroundme.local

import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.maps.model.LatLng
import java.util.UUID

/**
 * An [AroundMeItem] representing a local position.
 */
data class LocalItem(
    override val id: String = UUID.randomUUID().toString(),
    val latLng: LatLng
) : AroundMeItem()
