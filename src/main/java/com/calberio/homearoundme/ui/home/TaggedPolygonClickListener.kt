/*
 * What a polygon drawn on the home map does when tapped, set as the polygon's tag; a tagged one
 * also carries the id of what it outlines, so that polygons of the same thing can be found again.
 */
package com.calberio.homearoundme.ui.home

interface PolygonClickListener {
    fun onClick()
}

interface TaggedPolygonClickListener : PolygonClickListener {
    val tag: String
}
