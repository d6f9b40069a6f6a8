/*
 * Fetches the image of a thematic layer for an area of the map from the geoserver: a map request
 * (geoserver/wms, GetMap) for the layer over the area's latitude/longitude box at the given pixel
 * size, answered with a PNG. The base address comes from the module (an override resource or the
 * app's server address). Returns null when the server gives no image.
 */
package com.`is`.android.views.thematicmap.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.calberio.maps.model.LatLngBounds
import java.net.HttpURLConnection
import java.net.URL

class ThematicMapRepository(private val baseUrl: Uri) {

    /** Blocking: call it off the main thread. */
    fun getLayerImage(layer: ThematicLayer, bounds: LatLngBounds, width: Int, height: Int): Bitmap? {
        val builder = baseUrl.buildUpon().encodedPath(null)
        // The base may end with a doubled slash: only its non-empty segments are kept.
        baseUrl.pathSegments.forEach { builder.appendPath(it) }
        val url = builder.appendPath("geoserver").appendPath("wms")
            .appendQueryParameter("service", "WMS")
            .appendQueryParameter("request", "GetMap")
            .appendQueryParameter("format", "image/png")
            .appendQueryParameter("transparent", "true")
            .appendQueryParameter("layers", layer.layerName)
            .appendQueryParameter("srs", "EPSG:4326")
            .appendQueryParameter(
                "bbox",
                "${bounds.southwest.longitude},${bounds.southwest.latitude},${bounds.northeast.longitude},${bounds.northeast.latitude}"
            )
            .appendQueryParameter("width", width.toString())
            .appendQueryParameter("height", height.toString())
            .build().toString()
        val connection = URL(url).openConnection() as HttpURLConnection
        return try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) null
            else connection.inputStream.use { BitmapFactory.decodeStream(it) }
        } finally {
            connection.disconnect()
        }
    }
}
