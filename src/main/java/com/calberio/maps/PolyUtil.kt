/*
 * Decodes lines written in the encoded polyline format (points as signed, zig-zag, 5-bit chunked
 * differences of coordinates times 1e5), as the servers send route and zone shapes.
 */
package com.calberio.maps

import com.calberio.maps.model.LatLng

object PolyUtil {

    @JvmStatic
    fun decode(encodedPath: String): List<LatLng> {
        val points = ArrayList<LatLng>()
        var index = 0
        var lat = 0
        var lng = 0
        while (index < encodedPath.length) {
            var result = 1
            var shift = 0
            var b: Int
            do {
                b = encodedPath[index++].code - 63 - 1
                result += b shl shift
                shift += 5
            } while (b >= 0x1f && index < encodedPath.length)
            lat += if (result and 1 != 0) (result shr 1).inv() else result shr 1

            result = 1
            shift = 0
            do {
                b = encodedPath[index++].code - 63 - 1
                result += b shl shift
                shift += 5
            } while (b >= 0x1f && index < encodedPath.length)
            lng += if (result and 1 != 0) (result shr 1).inv() else result shr 1

            points.add(LatLng(lat / 1e5, lng / 1e5))
        }
        return points
    }
}
