/*
 * The place stores of the current network: one Store4 store per kind of place, each fetched from
 * its own endpoint through the remote source when asked fresh. A failed fetch makes the store
 * request fail with its exception; upcoming departures instead hold the failure as data, with the
 * server's message or, when it sent none, a message read from the app's resources.
 */
package com.calberio.repository.place.data

import android.content.Context
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.StopPointTimeSchedule
import com.calberio.model.core.data.transport.Line
import com.calberio.model.core.data.transport.LineInformation
import com.calberio.repository.core.R
import com.dropbox.android.external.store4.Fetcher
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreBuilder

/**
 * Implements PlaceRepository by building every store once, at construction. Each store is made
 * from a fetcher alone, with no source of truth, so nothing it holds is written to disk. Nothing
 * here takes a lock or calls anything in a set order.
 */
class DefaultPlaceRepository(
    private val remote: PlaceRemoteDataSource,
    private val context: Context
) : PlaceRepository {

    /**
     * The stores keyed by a String take the place id alone. The network is read from
     * AppNetworkManager inside the remote source at fetch time, so the key carries no network id.
     */
    override val pointOfInterest: Store<String, Place.PointOfInterest> = store(remote::pointOfInterest)
    override val stopArea: Store<String, Place.StopArea> = store(remote::stopArea)
    override val stopPoint: Store<String, Place.StopPoint> = store(remote::stopPoint)
    override val stopPointLines: Store<String, List<Line>> = store(remote::stopPointLines)
    override val stopPointsInStopArea: Store<String, List<Place.StopPoint>> = store(remote::stopPointsInStopArea)
    override val parking: Store<String, Place.Park> = store(remote::parking)
    override val rideSharingStation: Store<String, Place.RideSharingStation> = store(remote::rideSharingStation)
    override val carSharingStation: Store<String, Place.CarSharingStation> = store(remote::carSharingStation)
    override val bikeSharingStation: Store<String, Place.BikeSharingStation> = store(remote::bikeSharingStation)
    override val secureBikePark: Store<String, Place.SecureBikePark> = store(remote::secureBikePark)
    override val bikePark: Store<String, Place.BikePark> = store(remote::bikePark)
    override val freeFloatingVehicle: Store<String, Place.FreeFloatingVehicle> = store(remote::freeFloatingVehicle)
    /**
     * POIQuery is a data class, so two queries share a key only when position, distance and the
     * category list, in its order, are all equal.
     */
    override val pointsOfInterest: Store<POIQuery, List<Place.PointOfInterest>> = store(remote::pointsOfInterest)
    override val pointOfSale: Store<String, Place.PointOfSale> = store(remote::pointOfSale)
    override val bikeRentalAgency: Store<String, Place.BikeRentalAgency> = store(remote::bikeRentalAgency)
    override val kickScooterStation: Store<String, Place.KickScooterStation> = store(remote::kickScooterStation)
    override val rideSharingPark: Store<String, Place.RideSharingPark> = store(remote::rideSharingPark)
    override val parkAndRide: Store<String, Place.ParkAndRide> = store(remote::parkAndRide)
    override val chargingStation: Store<String, Place.ChargingStation> = store(remote::chargingStation)

    /**
     * Unlike the other stores, this one keeps the Result as its value, so a failure is delivered
     * as data rather than thrown. An error with no message, for example a transport failure, gets
     * the resource string in its place. An error that already has a message keeps it.
     */
    override val upcomingDepartures: Store<UpcomingDeparturesKey, Result<Pair<List<StopPointTimeSchedule>, List<LineInformation>>>> =
        StoreBuilder.from(Fetcher.of { key: UpcomingDeparturesKey ->
            when (val result = remote.upcomingDepartures(key)) {
                is Result.Success -> result
                is Result.Error -> result.copy(message = result.message ?: context.getString(R.string.place_upcoming_departures_error))
            }
        }).build()

    /**
     * Adapts a remote call returning Result into a Store fetcher. A Success yields its data. An
     * Error rethrows its exception, so the store request fails with that exception. For example, a
     * 404 on stopAreas/{id} surfaces to a store caller as the parse error rather than as a value.
     */
    private fun <K : Any, V : Any> store(fetch: suspend (K) -> Result<V>): Store<K, V> =
        StoreBuilder.from(Fetcher.of { key: K ->
            when (val result = fetch(key)) {
                is Result.Success -> result.data
                is Result.Error -> throw result.exception
            }
        }).build()
}
