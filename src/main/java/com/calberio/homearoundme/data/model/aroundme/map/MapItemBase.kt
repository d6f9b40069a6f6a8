/*
 * A marker of the around-me map: what it stands for (id, position, operator), how it is drawn
 * (icon, colour, optional name, how much it grows when focused) and which filter type it belongs
 * to, and its place in the markers' stacking order. The clustering decides at each zoom how it is drawn (markerType): hidden, as a small dot in
 * the operator's reduced colour, in full, with its name or with its lines' badges. Zoom ranges are
 * percentages [first, second) of the map's zoom span, written by the clustering configuration.
 */
package com.calberio.homearoundme.data.model.aroundme.map

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork

abstract class MapItem : AroundMeItem(), AroundMeItem.Branded {
    abstract override val id: String
    abstract val latLng: LatLng
    abstract val iconRes: Int
    abstract val colorRes: Int
    abstract val type: Class<out ProximityFilters.Type>

    override val brand: AppNetwork.Operator? get() = null

    /** The label drawn under the marker, for the kinds that have one. */
    open val name: String? get() = null
    open val showNameOnMap: Boolean get() = false

    /** How many times larger the marker is drawn while its item is selected. */
    open fun getScaleFocusedSize(): Float = DEFAULT_SCALE_FOCUSED_SIZE

    /** Markers are stacked by kind; a selected one is drawn above every other. */
    open val defaultZIndex: Float get() = DEFAULT_Z_INDEX

    fun getZoomedZIndex(): Float = ZOOMED_Z_INDEX

    /** The colour of the small dot: the clustering's colour for its operator, else the marker's own. */
    fun getReducedPointColor(context: Context): Int =
        reducePointColor?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: ContextCompat.getColor(context, colorRes)

    var markerType: MarkerType = MarkerType.UNDEFINED

    /** The colour ("#RRGGBB") of the small dot drawn at low zoom; null: the marker's own colour. */
    var reducePointColor: String? = null

    var smallRange: Pair<Int, Int> = Pair(0, 0)
    var fullRange: Pair<Int, Int> = Pair(0, 100)

    fun isInSmallRange(zoomPercentage: Float) = zoomPercentage >= smallRange.first && zoomPercentage < smallRange.second

    fun isInFullRange(zoomPercentage: Float) = zoomPercentage >= fullRange.first && zoomPercentage < fullRange.second

    enum class MarkerType { UNDEFINED, REDUCE, FULL, NAME, LINE_PICTO, NAME_AND_LINE_PICTO }

    companion object {
        const val DEFAULT_SCALE_FOCUSED_SIZE = 1.5f
        const val DEFAULT_Z_INDEX = 1f
        const val ZOOMED_Z_INDEX = 10f
    }
}
