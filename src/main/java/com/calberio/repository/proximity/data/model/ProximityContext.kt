/*
 * Where a proximity request comes from, which decides how far around the position it reaches: the
 * home map's visible area, or the clustered home map, which keeps the items of a wider area.
 */
package com.calberio.repository.proximity.data.model

enum class ProximityContext {
    HOME,
    HOME_CLUSTERING
}
