/*
 * Writes a journey as GPX 1.1 text for the guidance's test tools: its stops as a route (one rtept
 * per stop, with its name) or, without stops, its raw points as a track (one trkpt per point),
 * under the name given. Coordinates are written with a dot whatever the device's language.
 */
package com.`is`.android.views.guiding.gpx

import com.calberio.instantbase.model.stop.Stop
import java.util.Locale

object GpxHelper {

    fun getGpxAsString(name: String, stops: List<Stop>): String = document(name) {
        append("  <rte>\n    <name>").append(escape(name)).append("</name>\n")
        stops.forEach { stop ->
            append("    <rtept ").append(coordinates(stop.lat, stop.lon)).append(">")
            append("<name>").append(escape(stop.displayName)).append("</name></rtept>\n")
        }
        append("  </rte>\n")
    }

    fun getPointsGpxAsString(name: String, points: List<Pair<Double, Double>>): String = document(name) {
        append("  <trk>\n    <name>").append(escape(name)).append("</name>\n    <trkseg>\n")
        points.forEach { (lat, lon) -> append("      <trkpt ").append(coordinates(lat, lon)).append("/>\n") }
        append("    </trkseg>\n  </trk>\n")
    }

    private fun document(name: String, body: StringBuilder.() -> Unit): String = StringBuilder()
        .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
        .append("<gpx version=\"1.1\" creator=\"").append(escape(name)).append("\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n")
        .apply(body)
        .append("</gpx>\n")
        .toString()

    private fun coordinates(lat: Double, lon: Double) = String.format(Locale.US, "lat=\"%.6f\" lon=\"%.6f\"", lat, lon)

    private fun escape(text: String?): String = text.orEmpty()
        .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
