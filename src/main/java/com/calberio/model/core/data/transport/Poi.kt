/*
 * Kinds of point of interest a journey step can go through besides a transport mode, as the
 * journey planner names them (a kick-scooter station where a scooter is picked up or left).
 */
package com.calberio.model.core.data.transport

enum class Poi {
    KICKSCOOTERSTATION,
}
