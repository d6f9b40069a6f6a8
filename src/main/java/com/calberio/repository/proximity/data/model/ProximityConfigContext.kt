/*
 * What this app offers on its around-me map, as its resources configure it: the map styles and the
 * map layers, by name, in the order the options screen lists them. The around-me options are kept
 * per configuration.
 */
package com.calberio.repository.proximity.data.model

data class ProximityConfigContext(
    val mapStyles: List<String>,
    val mapLayers: List<String>
)
