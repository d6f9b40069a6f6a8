/*
 * A spatial index of the around-me map's items, so that the markers of the visible region are found
 * without scanning every item. Each node covers a box of latitudes and longitudes and keeps up to
 * capacity items; a full node splits into four quarters, down to level splits, the deepest nodes
 * keeping whatever falls in them. An item outside the tree's box, or already in it (same id), is
 * ignored. remove drops the items in a box; intersect lists the items in a box.
 */
package com.calberio.homearoundme.tools.quadtree

import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds

data class BoundingBox(
    val minLat: Double,
    val minLng: Double,
    val maxLat: Double,
    val maxLng: Double
) {
    fun contains(latLng: LatLng): Boolean =
        latLng.latitude in minLat..maxLat && latLng.longitude in minLng..maxLng

    fun intersects(other: BoundingBox): Boolean =
        other.minLat <= maxLat && other.maxLat >= minLat && other.minLng <= maxLng && other.maxLng >= minLng
}

fun LatLngBounds.toBoundingBox(): BoundingBox =
    BoundingBox(southwest.latitude, southwest.longitude, northeast.latitude, northeast.longitude)

class MapQuadTree(
    private val bounds: BoundingBox,
    private val capacity: Int,
    private val level: Int
) {
    private val items = LinkedHashMap<String, MapItem>()
    private var children: List<MapQuadTree>? = null

    /** How many items the tree holds. */
    val size: Int
        get() = items.size + (children?.sumOf { it.size } ?: 0)

    fun insertOrIgnore(item: MapItem) {
        if (!bounds.contains(item.latLng) || contains(item.id)) return
        insert(item)
    }

    private fun contains(id: String): Boolean = items.containsKey(id) || children?.any { it.contains(id) } == true

    private fun insert(item: MapItem) {
        val quarters = children
        if (quarters != null) {
            quarters.first { it.bounds.contains(item.latLng) }.insert(item)
            return
        }
        items[item.id] = item
        if (items.size > capacity && level > 0) split()
    }

    private fun split() {
        val midLat = (bounds.minLat + bounds.maxLat) / 2
        val midLng = (bounds.minLng + bounds.maxLng) / 2
        val quarters = listOf(
            BoundingBox(bounds.minLat, bounds.minLng, midLat, midLng),
            BoundingBox(bounds.minLat, midLng, midLat, bounds.maxLng),
            BoundingBox(midLat, bounds.minLng, bounds.maxLat, midLng),
            BoundingBox(midLat, midLng, bounds.maxLat, bounds.maxLng)
        ).map { MapQuadTree(it, capacity, level - 1) }
        children = quarters
        val held = items.values.toList()
        items.clear()
        held.forEach { item -> quarters.first { it.bounds.contains(item.latLng) }.insert(item) }
    }

    fun remove(box: BoundingBox) {
        if (!bounds.intersects(box)) return
        items.values.removeAll { box.contains(it.latLng) }
        children?.forEach { it.remove(box) }
    }

    fun intersect(box: BoundingBox): List<MapItem> {
        if (!bounds.intersects(box)) return emptyList()
        val found = items.values.filter { box.contains(it.latLng) }
        return found + (children?.flatMap { it.intersect(box) } ?: emptyList())
    }
}
