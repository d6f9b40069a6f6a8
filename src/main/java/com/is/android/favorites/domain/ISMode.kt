/*
 * The transport mode of a favourite line, as the favourites web service spells it. The line type
 * adapter reads the server string back with valueOf, so the names are the service's own.
 */
package com.`is`.android.favorites.domain

enum class ISMode {
    BUS,
    COACH,
    METRO,
    TRAMWAY,
    FERRY,
    FUNICULAR,
    AERIALLIFT,
    RAPIDTRANSIT,
    TRAIN,
    TRAIN_RAPIDTRANSIT,
    REGIONALRAIL,
    LOCALTRAIN,
    RAILSHUTTLE,
    SHUTTLE,
    FEEDERPUBLICTRANSPORT,
    TOD,
    FLIGHT,
    BIKE,
    CARSHARING,
    RIDESHARING
}
