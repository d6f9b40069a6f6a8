/*
 * Everything the around-me map options screen offers, with the user's choices: the category
 * filters, the map styles and the layers (each grouped under a category name), and the operators
 * whose layer (their service zones) can be shown.
 */
package com.calberio.model.feature.homearoundme.v2

data class MapOptions(
    val filters: List<MapFilter>,
    val styles: List<StyleSetting>,
    val layers: List<LayerSetting>,
    val operatorLayers: List<OperatorLayer>
) {
    data class StyleSetting(val category: String, val styles: List<StyleOption>)

    data class StyleOption(val style: MapStyle, val enabled: Boolean)

    /** A layer option is either a map layer or an operator's layer (operator id). */
    data class LayerSetting(val category: String, val types: List<LayerOption>)

    data class LayerOption(val layer: MapLayer?, val operator: String?, val enabled: Boolean)

    data class OperatorLayer(val operatorId: String, val enabled: Boolean)
}
