/*
 * The place search as other features open it: what it is opened for (the search modes of the
 * Search feature) and which kind of place the user may pick.
 */
package com.calberio.feature.interop.search

typealias SearchMode = com.calberio.features.Search.SearchMode

/** The kind of place the search offers: any, addresses only, stops only, points of interest. */
enum class PoiType {
    ALL,
    ADDRESS,
    STOP_AREA,
    POINT_OF_INTEREST
}
