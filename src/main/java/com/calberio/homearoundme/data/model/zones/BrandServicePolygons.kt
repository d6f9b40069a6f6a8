/*
 * The service zones of the operator of a picked around-me item, ready for the map: each zone as
 * one polygon in the zone's colour, filled with that colour at the zone's opacity (a light fill
 * when the network gives none). The home map draws them while the item's detail is open.
 */
package com.calberio.homearoundme.data.model.zones

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.calberio.homearoundme.data.model.aroundme.list.proximity.zone.ZoneShape
import com.calberio.model.core.data.zone.BrandServiceZones
import com.`is`.android.sharedextensions.parseColor

data class BrandServicePolygons(val zones: BrandServiceZones) {

    val polygons: List<ZoneShape.Polygon>
        get() = zones.zones.map { zone ->
            val color = zone.color.parseColor(Color.DKGRAY)
            ZoneShape.Polygon(
                points = zone.coordinates,
                strokeColor = color,
                fillColor = ColorUtils.setAlphaComponent(color, ((zone.opacity ?: DEFAULT_OPACITY) * 255).toInt())
            )
        }

    private companion object {
        const val DEFAULT_OPACITY = 0.2f
    }
}
