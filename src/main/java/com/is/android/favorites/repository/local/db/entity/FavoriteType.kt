/*
 * What a favourite schedule watches: a whole stop area, a line at a stop area (all directions, one
 * direction or one displayed destination), a line at a stop point in one direction, or a line
 * between two stop areas. Each kind has its own add endpoint and its own next-departures query.
 */
package com.`is`.android.favorites.repository.local.db.entity

enum class FavoriteType {
    STOPAREA,
    LINE_STOPAREA,
    LINE_STOPAREA_DISPLAY,
    LINE_STOPAREA_DIRECTION,
    LINE_STOPPOINT_DIRECTION,
    LINE_STOPAREA_TO_STOPAREA
}
