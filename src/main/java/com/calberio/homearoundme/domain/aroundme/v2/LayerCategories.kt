/*
 * The sections of the around-me options screen that group map styles and layers, by the category
 * name the options carry, each with the title of its header.
 */
package com.calberio.homearoundme.domain.aroundme.v2

import androidx.annotation.StringRes
import com.calberio.homearoundme.R

enum class LayerCategories(@StringRes val titleRes: Int) {
    STYLES(R.string.aroundme_options_styles_title),
    LAYERS(R.string.aroundme_options_layers_title)
}
