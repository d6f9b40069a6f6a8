/*
 * The places of the current network around a position, read from the proximity endpoint and
 * mapped onto the core Place and zone types, with the paths of the lines serving the stops found.
 * A place the mapper cannot read (a required field missing) is left out; a refused answer or no
 * answer is an error result. Calls run on the IO dispatcher. It also keeps the around-me
 * clustering configuration (its groups as JSON): the one edited on this device, else the app's.
 */
package com.calberio.repository.proximity.data

import android.content.SharedPreferences
import android.content.res.Resources
import com.calberio.core.utilities.result.Result
import com.calberio.repository.core.R
import com.calberio.core.utilities.result.map
import com.calberio.maps.SphericalUtil
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.zone.AroundMeZone
import com.calberio.model.proximity.Shape
import com.calberio.repository.proximity.api.ProximityResponse
import com.calberio.repository.proximity.api.ProximityService
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.parse
import com.calberio.webservice.core.data.place.toBikePark
import com.calberio.webservice.core.data.place.toBikeRentalAgency
import com.calberio.webservice.core.data.place.toBikeSharingStation
import com.calberio.webservice.core.data.place.toCarSharingStation
import com.calberio.webservice.core.data.place.toChargingStation
import com.calberio.webservice.core.data.place.toDisruptionPlace
import com.calberio.webservice.core.data.place.toFreeFloatingVehicle
import com.calberio.webservice.core.data.place.toKickScooterStation
import com.calberio.webservice.core.data.place.toPark
import com.calberio.webservice.core.data.place.toParkAndRide
import com.calberio.webservice.core.data.place.toPointOfInterest
import com.calberio.webservice.core.data.place.toPointOfSale
import com.calberio.webservice.core.data.place.toRideSharingAd
import com.calberio.webservice.core.data.place.toRideSharingPark
import com.calberio.webservice.core.data.place.toRideSharingStation
import com.calberio.webservice.core.data.place.toSecureBikePark
import com.calberio.webservice.core.data.toStopArea
import com.calberio.webservice.core.data.toStopPoint
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext

class ProximityRepository(
    private val service: ProximityService,
    private val appNetworkManager: AppNetworkManager,
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val preferences: SharedPreferences,
    private val resources: Resources
) {

    /** The clustering configuration in use: the one saved on this device, else the app's own. */
    val clusteringConfiguration: String
        get() = preferences.getString(KEY_CLUSTERING, null)
            ?: resources.openRawResource(R.raw.around_me_clustering).bufferedReader().use { it.readText() }

    fun saveClusteringConfiguration(configuration: String) =
        preferences.edit().putString(KEY_CLUSTERING, configuration).apply()

    /** Goes back to the app's own clustering configuration. */
    fun resetClusteringConfiguration() = preferences.edit().remove(KEY_CLUSTERING).apply()

    /** What the network has around a position: its places, its zones and the lines' paths. */
    data class Proximities(
        val places: List<Place>,
        val zones: List<AroundMeZone>,
        val shapes: List<Shape>
    )

    suspend fun getProximities(latLng: LatLng, distance: Int): Result<Proximities> =
        withContext(dispatcherProvider.io) {
            try {
                parse(service.getProximity(appNetworkManager.id, "${latLng.latitude},${latLng.longitude}", distance))
                    .map { it.toProximities(latLng) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.error(e)
            }
        }

    private fun ProximityResponse.toProximities(from: LatLng) = Proximities(
        places = stopAreas.read { it.toStopArea() } +
            stopPoints.read { it.toStopPoint() } +
            pointsOfInterest.read { it.toPointOfInterest() } +
            parks.read { it.toPark() } +
            parkAndRides.read { it.toParkAndRide() } +
            rideSharingParks.read { it.toRideSharingPark() } +
            rideSharingStations.read { it.toRideSharingStation() } +
            rideSharingAds.read { it.toRideSharingAd() } +
            bikeSharingStations.read { it.toBikeSharingStation() } +
            carSharingStations.read { it.toCarSharingStation() } +
            chargingStations.read { it.toChargingStation() } +
            kickScooterStations.read { it.toKickScooterStation() } +
            secureBikeParks.read { it.toSecureBikePark() } +
            bikeParks.read { it.toBikePark() } +
            pointsOfSale.read { it.toPointOfSale() } +
            freeFloatingVehicles.read { it.toFreeFloatingVehicle() } +
            bikeRentalAgencies.read { it.toBikeRentalAgency() },
        zones = disruptionPlaces.read {
            it.toDisruptionPlace(distance = SphericalUtil.computeDistanceBetween(from, LatLng(it.lat!!, it.lon!!)).toInt())
        },
        shapes = shapes.mapNotNull { shape -> shape.shape?.let { Shape(it, shape.color) } }
    )

    private fun <R, T> List<R>.read(mapper: (R) -> T): List<T> = mapNotNull { runCatching { mapper(it) }.getOrNull() }

    companion object {
        private const val KEY_CLUSTERING = "around_me_clustering_configuration"
    }
}
