/*
 * Map helpers of the roadmap and the guidance: decodes a shape written in the encoded polyline
 * format into its points.
 */
package com.`is`.android.tools

import com.calberio.maps.PolyUtil
import com.calberio.maps.model.LatLng

object MapTools {
    @JvmStatic
    fun decode(encodedPath: String): List<LatLng> = PolyUtil.decode(encodedPath)
}
