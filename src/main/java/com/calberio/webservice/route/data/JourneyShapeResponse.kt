/*
 * The shapes of one path of a journey (encoded polylines), in the order of the journey's paths.
 */
package com.calberio.webservice.route.data

data class JourneyShapeResponse(val shapes: List<String>?)
