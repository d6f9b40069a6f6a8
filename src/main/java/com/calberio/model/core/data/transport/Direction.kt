/*
 * One direction of a line: its display text (the destination shown to the rider) and whether it
 * is the outward or the return way.
 */
package com.calberio.model.core.data.transport

data class Direction(
    val display: String,
    val direction: DirectionType
) {
    enum class DirectionType {
        OUTWARD,
        RETURN;

        companion object {
            /** The direction named by a server string (any case), or null. */
            @JvmStatic
            fun fromString(value: String?): DirectionType? =
                entries.firstOrNull { it.name.equals(value?.trim(), ignoreCase = true) }
        }
    }
}
