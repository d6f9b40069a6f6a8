/*
 * What the home screen's saved and recent roadmaps show of a journey. Only journeys of the types
 * whose roadmap can be opened again from what was saved are listed (public transport, walk, bike,
 * bike sharing, e-bike, scooter, free-floating vehicle, car, car sharing); the ride-sharing, VTC and
 * ride-hailing ones depend on an offer valid for one trip. In a roadmap's summary the waits, via
 * points and the taking or leaving of a vehicle are steps, not ways of travelling, and are left
 * out; the paths travelled by bike, scooter, car or taxi show their distance beside the mode.
 */
package com.`is`.android.views.home.bottomsheet

import com.calberio.model.core.data.transport.Modes

object HomeViewModelUtils {

    /** Journey types (the route tab a journey was searched from) listed on the home screen. */
    val displayableJourneyTypes: Set<Int> = setOf(
        1, // public transport
        2, // bike sharing
        3, // bike
        10, // car
        12, // walk
        17, // scooter
        18, // free-floating vehicle
        21, // car sharing
        23, // e-bike
    )

    /** Path modes never shown in a roadmap's summary. */
    val nonDisplayableModes: Set<Modes> = setOf(
        Modes.WAITING,
        Modes.VIASTEP,
        Modes.GATE,
        Modes.CARCHECKIN,
        Modes.CARRENTALCHECKIN,
        Modes.FREEFLOATINGVEHICLECHECKIN,
        Modes.FREEFLOATINGVEHICLECHECKOUT,
        Modes.RIDESHARINGCHECKIN,
        Modes.RIDESHARINGCHECKOUT,
    )

    /** Path modes shown with the distance travelled. */
    val modesWithDistance: Set<Modes> = setOf(
        Modes.BIKE,
        Modes.PBIKE,
        Modes.E_BIKE,
        Modes.CYCLEHIRE,
        Modes.BIKESHARINGSTATION,
        Modes.CAR,
        Modes.CARRENTAL,
        Modes.CARSHARING,
        Modes.CARSHARINGSTATION,
        Modes.FREEFLOATINGCAR,
        Modes.SCOOTER,
        Modes.KICKSCOOTER,
        Modes.FREEFLOATINGSCOOTER,
        Modes.FREEFLOATINGKICKSCOOTER,
        Modes.PRIVATETAXI,
        Modes.VTC,
    )
}
