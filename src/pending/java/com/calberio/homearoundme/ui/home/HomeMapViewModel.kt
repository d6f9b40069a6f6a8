/*
 * Animates a clicked marker's size over the two values of range, and the kind of item decides
 * which image the map delegate animates. Branded items use their operator, and items with a POI
 * use that POI with an optional name label. Moded items use the mode icon URL or else the mode,
 * and all other items use their icon and colour resources. The resize value always comes from
 * getMarkerSizeFromItem.
 */
package com.calberio.homearoundme.ui.home

import android.view.animation.BaseInterpolator
import android.view.animation.LinearInterpolator

import com.calberio.core.util.getModeIconUrl
import com.calberio.core.util.map.IMapKitViewModelDelegate
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.maps.model.Marker
import com.calberio.model.core.data.network.AppNetwork

fun MapItem.animateIconSize(
    mapDelegate: IMapKitViewModelDelegate,
    clickedMarker: Marker,
    range: Pair<Float, Float>,
    interpolator: BaseInterpolator = LinearInterpolator(),
    duration: Int = 150,
    getMarkerSizeFromItem: (item: MapItem) -> Int,
) {
    val brand: AppNetwork.Operator? = (this as? AroundMeItem.Branded)?.brand
    // Branches are checked in order, so an item that is both branded and has a POI takes the brand
    // branch.
    when {
        brand != null -> mapDelegate.animateMarkerItemSize(
            brand,
            resize = getMarkerSizeFromItem(this),
            clickedMarker = clickedMarker,
            range = range,
            duration = duration,
            interpolator = interpolator
        )
        // The label is the name only when the item shows its name on the map and its marker type
        // is NAME, and otherwise it is null.
        this is AroundMeItem.HasPoi -> mapDelegate.animateMarkerItemSize(
            this.poi,
            label = if (!this.showNameOnMap || this.markerType != MapItem.MarkerType.NAME) null else this.name,
            resize = getMarkerSizeFromItem(this),
            clickedMarker = clickedMarker,
            range = range,
            duration = duration,
            interpolator = interpolator
        )
        this is AroundMeItem.Modded -> this.modeImageName?.let {
            mapDelegate.animateMarkerItemSize(
                it.getModeIconUrl(),
                resize = getMarkerSizeFromItem(this),
                clickedMarker = clickedMarker,
                range = range,
                duration = duration,
                interpolator = interpolator
            )
        } ?: let {
            // Reached only when modeImageName is null.
            mapDelegate.animateMarkerItemSize(
                this.mode,
                resize = getMarkerSizeFromItem(this),
                clickedMarker = clickedMarker,
                range = range,
                duration = duration,
                interpolator = interpolator
            )
        }
        else -> {
            val markerColor = this.colorRes
            val markerImage = this.iconRes
            mapDelegate.animateMarkerItemSize(getMarkerSizeFromItem(this), markerImage, markerColor, clickedMarker, range, duration, interpolator)
        }
    }
}
