/*
 * The shape drawn around a mode icon on the map and in lists. Each mode's shape comes from a
 * style string resource ("circle", "rounded_rectangle", "border_horizontal", "pin", "none"),
 * parsed by fromString; ModesBorder maps each shape to its drawables, colour and insets.
 */
package com.calberio.core.data.transport

enum class BorderType(val key: String) {
    Circle("circle"),
    RoundedRectangle("rounded_rectangle"),
    BorderHorizontal("border_horizontal"),
    Pin("pin"),
    None("none");

    companion object {
        /**
         * Case and separators are ignored ("Rounded-Rectangle" gives RoundedRectangle); an unknown
         * or null style gives null.
         */
        fun fromString(value: String?): BorderType? {
            val normalized = value?.trim()?.lowercase()?.replace('-', '_')?.replace(' ', '_') ?: return null
            return entries.firstOrNull { it.key == normalized || it.key.replace("_", "") == normalized }
        }
    }
}
