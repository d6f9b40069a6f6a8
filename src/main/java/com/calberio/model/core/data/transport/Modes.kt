/*
 * Every transport mode and mobility place type the network knows, from public transport (bus,
 * metro, tramway, trains) to shared vehicles, parks and points of sale. [mode] is the name the web
 * services use for it. The companion reads a server string back into a mode and tells which ones are
 * public transport; display resources live in core's transport extensions.
 */
package com.calberio.model.core.data.transport

enum class Modes {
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
    AIRPORT,
    AIRPARK,
    GATE,
    WALK,
    WAITING,
    VIASTEP,
    BIKE,
    PBIKE,
    E_BIKE,
    CYCLEHIRE,
    BIKESHARINGSTATION,
    BIKEPARK,
    SECUREBIKEPARK,
    CAR,
    CARCHECKIN,
    CARRENTAL,
    CARRENTALCHECKIN,
    CARSHARING,
    CARSHARINGSTATION,
    CARSTREETPARK,
    PARK,
    PARKANDRIDE,
    RSP,
    PRIVATETAXI,
    VTC,
    SCOOTER,
    KICKSCOOTER,
    FREEFLOATINGCAR,
    FREEFLOATINGSCOOTER,
    FREEFLOATINGKICKSCOOTER,
    FREEFLOATINGVEHICLEINFORMATION,
    FREEFLOATINGVEHICLECHECKIN,
    FREEFLOATINGVEHICLECHECKOUT,
    RIDESHARING,
    RIDESHARINGAD,
    RIDESHARINGCHECKIN,
    RIDESHARINGCHECKOUT,
    RIDESHARINGSTATION,
    POINTOFSALE;

    /** The mode as the web services write it. */
    val mode: String
        get() = name

    companion object {
        /** The public transport modes: lines with stops and timetables. */
        val PUBLIC_TRANSPORT_MODES: Set<Modes> = setOf(
            BUS, COACH, METRO, TRAMWAY, FERRY, FUNICULAR, AERIALLIFT, RAPIDTRANSIT, TRAIN,
            TRAIN_RAPIDTRANSIT, REGIONALRAIL, LOCALTRAIN, RAILSHUTTLE, SHUTTLE, FEEDERPUBLICTRANSPORT, TOD
        )

        /** The mode named by a server string (any case), or null when it is blank or unknown. */
        @JvmStatic
        fun fromEnumNullable(mode: String?): Modes? {
            if (mode.isNullOrBlank()) return null
            val key = mode.trim().uppercase()
            return entries.firstOrNull { it.name == key || it.mode == key }
        }

        @JvmStatic
        fun fromEnum(mode: String?): Modes? = fromEnumNullable(mode)

        /** Whether a server mode string names a public transport mode. */
        @JvmStatic
        fun isPT(mode: String?): Boolean = fromEnumNullable(mode) in PUBLIC_TRANSPORT_MODES
    }
}
