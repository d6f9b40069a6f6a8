/*
 * How each map style is shown on the around-me options screen: its picture and its name.
 */
package com.calberio.homearoundme.domain.aroundme.v2

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.calberio.homearoundme.R
import com.calberio.model.feature.homearoundme.v2.MapStyle

enum class StyleTypes(val style: MapStyle, @DrawableRes val drawable: Int, @StringRes val description: Int) {
    DEFAULT(MapStyle.DEFAULT, R.drawable.ic_map_style_default, R.string.aroundme_options_style_default),
    SATELLITE(MapStyle.SATELLITE, R.drawable.ic_map_style_satellite, R.string.aroundme_options_style_satellite);

    companion object {
        fun from(style: MapStyle): StyleTypes = values().first { it.style == style }
    }
}
