/*
 * Reads the around-me map configuration from the app's resources: the map styles and layers that
 * the options screen offers.
 */
package com.calberio.homearoundme.tools

import android.content.Context
import com.calberio.homearoundme.R
import com.calberio.repository.proximity.data.model.ProximityConfigContext

val Context.proximityConfigContext: ProximityConfigContext
    get() = ProximityConfigContext(
        mapStyles = resources.getStringArray(R.array.around_me_map_styles).toList(),
        mapLayers = resources.getStringArray(R.array.around_me_map_layers).toList()
    )
