/*
 * Returns true on the first "ENABLE_BI" option that is an IntOption equal to 1; any other type or
 * value, or no such option, gives false.
 */
package com.calberio.bicollector.extensions

import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager

fun AppNetworkManager.hasBI(): Boolean {
    for (option in this.network.options) {
        if (option.id == "ENABLE_BI") {
            if (option is AppNetwork.Option.IntOption && option.value == 1) {
                return true
            }
        }
    }
    return false
}
