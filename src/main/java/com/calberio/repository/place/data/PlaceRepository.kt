/*
 * Declares the contract for looking up places and their transit data, with one Store4 store per
 * kind of place. Most stores are keyed by a String identifier and return a single typed place. A
 * few return lists instead: the lines serving a stop point, the stop points in a stop area, and
 * points of interest matched by a POIQuery. Upcoming departures are keyed by their own key type
 * and return a wrapped result.
 */
package com.calberio.repository.place.data

import com.dropbox.android.external.store4.Store
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.StopPointTimeSchedule
import com.calberio.model.core.data.transport.Line
import com.calberio.model.core.data.transport.LineInformation

interface PlaceRepository {
    val pointOfInterest: Store<String, Place.PointOfInterest>
    val stopArea: Store<String, Place.StopArea>
    val stopPoint: Store<String, Place.StopPoint>
    /**
     * Keyed by a stop point identifier, and yields every line serving that stop rather than one
     * place.
     */
    val stopPointLines: Store<String, List<Line>>
    val stopPointsInStopArea: Store<String, List<Place.StopPoint>>
    val parking: Store<String, Place.Park>
    val rideSharingStation: Store<String, Place.RideSharingStation>
    val carSharingStation: Store<String, Place.CarSharingStation>
    val bikeSharingStation: Store<String, Place.BikeSharingStation>
    val secureBikePark: Store<String, Place.SecureBikePark>
    val bikePark: Store<String, Place.BikePark>
    val freeFloatingVehicle: Store<String, Place.FreeFloatingVehicle>
    /**
     * Keyed by a POIQuery, not by an identifier, so each distinct query is its own store entry.
     */
    val pointsOfInterest: Store<POIQuery, List<Place.PointOfInterest>>
    val pointOfSale: Store<String, Place.PointOfSale>
    val bikeRentalAgency: Store<String, Place.BikeRentalAgency>
    val kickScooterStation: Store<String, Place.KickScooterStation>
    val rideSharingPark: Store<String, Place.RideSharingPark>
    val parkAndRide: Store<String, Place.ParkAndRide>
    val chargingStation: Store<String, Place.ChargingStation>

    /**
     * The value is itself a Result, so a failure can arrive as data. The pair holds the stop point
     * schedules first and the line information second.
     */
    val upcomingDepartures: Store<UpcomingDeparturesKey, Result<Pair<List<StopPointTimeSchedule>, List<LineInformation>>>>
}
