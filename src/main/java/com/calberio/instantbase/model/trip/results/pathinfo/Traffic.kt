/*
 * Picks a color resource for drawing a route from its traffic level.
 */
package com.calberio.instantbase.model.trip.results.pathinfo

import com.calberio.design.R

data class Traffic(val slowdownTime: Int?, val level: TrafficLevel) {
    val color: Int
        get() {
            // Each pair of levels shares one color, so GOOD draws like SMOOTH and BAD like
            // HEAVY_TRAFFIC; slowdownTime plays no part.
            return when (level) {
                TrafficLevel.SMOOTH, TrafficLevel.GOOD -> R.color.route_traffic_smooth
                TrafficLevel.CONGESTED, TrafficLevel.MEDIUM -> R.color.route_traffic_congested
                TrafficLevel.HEAVY_TRAFFIC, TrafficLevel.BAD -> R.color.route_traffic_heavy
            }
        }
}
