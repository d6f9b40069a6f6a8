/*
 * A zone of the around-me list (an on-demand transport zone or a disrupted place): a proximity
 * item that also carries the shapes the map draws for it and their stroke and fill colours.
 * Tapping a zone row draws its shapes and zooms onto them.
 */
package com.calberio.homearoundme.data.model.aroundme.list.proximity.zone

import androidx.annotation.ColorInt
import com.calberio.feature.interop.homearoundme.model.ProximityItem

abstract class ZoneItem : ProximityItem() {
    abstract val shapes: List<ZoneShape>

    @get:ColorInt
    abstract val fillColor: Int

    @get:ColorInt
    abstract val strokeColor: Int
}
