/*
 * How each map layer is shown on the around-me options screen: its picture and its name.
 */
package com.calberio.homearoundme.domain.aroundme.v2

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.calberio.homearoundme.R
import com.calberio.model.feature.homearoundme.v2.MapLayer

enum class LayerTypes(val layer: MapLayer, @DrawableRes val drawable: Int, @StringRes val description: Int) {
    TRAFFIC(MapLayer.TRAFFIC, R.drawable.ic_map_layer_traffic, R.string.aroundme_options_layer_traffic),
    WALKING_RADIUS(MapLayer.WALKING_RADIUS, R.drawable.ic_map_layer_walking_radius, R.string.aroundme_options_layer_walking_radius);

    companion object {
        fun from(layer: MapLayer): LayerTypes = values().first { it.layer == layer }
    }
}
