/*
 * The kinds of obstacle that can block a walk path (works, a hole, loose pavers, a parked bike or
 * car...). The roadmap and the guidance map give each kind its own icon and name.
 */
package com.calberio.instantbase.model.trip.results.obstacle.step

enum class WalkPathObstacleType {
    CONSTRUCTION_ELEMENT,
    HOLE,
    PAVERS,
    BIKE,
    POLE,
    GARBAGE,
    STAIRS,
    SCOOTER,
    KICK_SCOOTER,
    CAR,
    CURB_PROTRUSION,
    NARROW_CURB,
}
