/*
 * Stand-in for the bike navigation SDK (fr.nornetor.core), which no registry serves: a point on
 * the map, latitude and longitude in degrees. Only what the app's nornetor code calls is here.
 */
package fr.nornetor.core.engine

data class GeoPoint(val latitude: Double, val longitude: Double) {

    /** Distance in metres to [other], on a sphere of the Earth's mean radius (haversine). */
    fun distanceTo(other: GeoPoint): Double {
        val dLat = Math.toRadians(other.latitude - latitude)
        val dLon = Math.toRadians(other.longitude - longitude)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
            Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(other.latitude)) *
            Math.sin(dLon / 2) * Math.sin(dLon / 2)
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
    }

    /** Initial bearing towards [other], in degrees clockwise from north (0 to 360). */
    fun bearingTo(other: GeoPoint): Double {
        val lat1 = Math.toRadians(latitude)
        val lat2 = Math.toRadians(other.latitude)
        val dLon = Math.toRadians(other.longitude - longitude)
        val y = Math.sin(dLon) * Math.cos(lat2)
        val x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon)
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360
    }

    companion object {
        const val EARTH_RADIUS = 6371009.0
    }
}
