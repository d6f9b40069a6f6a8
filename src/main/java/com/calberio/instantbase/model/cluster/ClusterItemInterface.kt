/*
 * An item shown as a marker on the map, which the map may gather into clusters: its kind, the
 * marker's icon, and the title and snippet of its info window.
 */
package com.calberio.instantbase.model.cluster

import android.content.Context
import com.google.android.gms.maps.model.BitmapDescriptor

interface ClusterItemInterface {
    /** Kind of the item, e.g. "KICKSCOOTERSTATION". */
    fun getType(): String?

    fun getMarkerTitle(): String?

    fun getMarkerSnippet(context: Context): String?

    fun getMarkerIcon(context: Context): BitmapDescriptor?
}
