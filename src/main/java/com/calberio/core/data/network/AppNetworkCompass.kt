/*
 * Whether the network's maps show a compass and let the user rotate them: the network's option
 * DISPLAY_COMPASS set to 1. Without the option the maps stay north up.
 */
package com.calberio.core.data.network

import com.calberio.model.core.data.network.AppNetwork

val AppNetwork.shouldDisplayCompass: Boolean
    get() = options.any { it.id == "DISPLAY_COMPASS" && it is AppNetwork.Option.IntOption && it.value == 1 }
