/*
 * The tabs the network plans screen can show, named in the network's layout (networkMapsTabNames):
 * the network's own plans, the additional (legacy) plans kept on the device, and the bundled
 * schematic map. The plan tabs carry the name of the plan source they list. fromString reads a
 * tab name and throws IllegalArgumentException for a name it does not know.
 */
package com.calberio.feature.transport.networkplans.ui.tabs

import androidx.annotation.StringRes
import com.calberio.feature.transport.R

enum class NetworkPlansTab(@StringRes val titleRes: Int) {
    NETWORK(R.string.network_plans_tab_network),
    LEGACY(R.string.network_plans_tab_legacy),
    SCHEMATIC(R.string.network_plans_tab_schematic);

    companion object {
        fun fromString(name: String): NetworkPlansTab =
            values().firstOrNull { it.name.equals(name, ignoreCase = true) }
                ?: throw IllegalArgumentException("Unknown network plans tab $name")
    }
}
