/*
 * The traffic layers of the thematic map, one per time step of the seek bar: the traffic now and
 * as forecast in 15, 30, 45 and 60 minutes. Each names the geoserver layer it is drawn from and
 * the string resource of the timer label shown under the map while it is chosen.
 */
package com.`is`.android.views.thematicmap.model

import androidx.annotation.StringRes

enum class ThematicLayer(val layerName: String, @StringRes val trafficResource: Int) {
    TrafficColor0("traffic_color_0", com.calberio.core.R.string.thematic_map_timer_0),
    TrafficColor15("traffic_color_15", com.calberio.core.R.string.thematic_map_timer_15),
    TrafficColor30("traffic_color_30", com.calberio.core.R.string.thematic_map_timer_30),
    TrafficColor45("traffic_color_45", com.calberio.core.R.string.thematic_map_timer_45),
    TrafficColor60("traffic_color_60", com.calberio.core.R.string.thematic_map_timer_60)
}
