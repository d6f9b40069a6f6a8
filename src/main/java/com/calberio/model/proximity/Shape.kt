/*
 * The drawn path of a line passing near the user, as the proximity answer gives it: the path as
 * an encoded polyline and the line's colour as the server writes it ("#RRGGBB" or "RRGGBB"). The
 * home map draws each one as a tagged polyline while it shows the start mode.
 */
package com.calberio.model.proximity

data class Shape(
    val shape: String,
    val color: String?,
)
