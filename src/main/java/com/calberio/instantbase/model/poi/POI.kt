/*
 * A legacy point of interest: a place a trip search can go from or to, with its name and city, its
 * position, its id and kind (a stop area, a stop point, an address ...). It is made from a stop of
 * a legacy journey (a missing stop gives an unnamed point at 0,0, which a search cannot use) or
 * from the app's Poi, and turned back into a Poi for the trip search.
 */
package com.calberio.instantbase.model.poi

import com.calberio.instantbase.model.stop.Stop
import com.calberio.instantbase.model.stop.StopArea
import com.calberio.instantbase.model.stop.StopPoint
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.place.Poi

class POI(
    val name: String,
    val city: String? = null,
    val latLng: LatLng,
    val id: String? = null,
    val type: String = Poi.TYPE_ADDRESS,
    val address: String? = null,
    val postalCode: String? = null,
) {
    constructor(stop: Stop?) : this(
        name = stop?.name.orEmpty(),
        city = stop?.city,
        latLng = stop?.latLng ?: LatLng(0.0, 0.0),
        id = stop?.id,
        type = when (stop) {
            is StopArea -> TYPE_STOP_AREA
            is StopPoint -> TYPE_STOP_POINT
            else -> Poi.TYPE_ADDRESS
        },
    )

    /** The place's details as the legacy home rows read them: its id, address, city and post code. */
    val data: Data get() = Data(id, address, city, postalCode)

    data class Data(val id: String?, val address: String?, val city: String?, val postCode: String?)

    /** Whether it names a place a search can use (a name and a position other than 0,0). */
    val isValid: Boolean get() = name.isNotEmpty() && (latLng.latitude != 0.0 || latLng.longitude != 0.0)

    fun toPoi(): Poi = Poi(name = name, city = city, postalCode = postalCode, address = address, latLng = latLng, id = id, type = type)

    companion object {
        const val TYPE_STOP_AREA = "STOP_AREA"
        const val TYPE_STOP_POINT = "STOP_POINT"

        @JvmStatic
        fun fromNewPoi(poi: Poi): POI = POI(poi.name, poi.city, poi.latLng, poi.id, poi.type, poi.address, poi.postalCode)
    }
}
