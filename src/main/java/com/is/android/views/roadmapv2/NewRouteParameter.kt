/*
 * A new route search that the roadmap asks for when the user picks another park: from and to the
 * same places, through the park named by its id.
 */
package com.`is`.android.views.roadmapv2

import com.calberio.model.core.data.place.Poi

data class NewRouteParameter(val from: Poi, val to: Poi, val parkId: String)
