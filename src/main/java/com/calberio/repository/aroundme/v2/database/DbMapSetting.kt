/*
 * One around-me map choice the user made, as stored in the table `map_settings`: a map style, a
 * map layer or an operator's layer (kind), by name, switched on or off.
 */
package com.calberio.repository.aroundme.v2.database

data class DbMapSetting(
    val kind: String,
    val name: String,
    val enabled: Boolean
) {
    companion object {
        const val STYLE = "style"
        const val LAYER = "layer"
        const val OPERATOR_LAYER = "operator_layer"
    }
}
