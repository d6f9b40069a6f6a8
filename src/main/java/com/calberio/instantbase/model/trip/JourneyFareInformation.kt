/*
 * One fare of a journey as the journey planner sends it: the ticket to buy (its name, cost in
 * cents and currency, whether a transit pass covers it, and the actions offered with it, e.g. buy
 * it in the app), the stops it is valid from and to, and whether the fare could be priced
 * (fareAvailability UNAVAILABLE when not). The roadmap's fare details list one row per fare, with a
 * row to buy every ticket at once.
 */
package com.calberio.instantbase.model.trip

import android.os.Parcel
import android.os.Parcelable
import com.calberio.instantbase.model.stop.Stop
import com.calberio.webservice.actions.data.ActionResponse
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.WriteWith

@Parcelize
data class JourneyFareInformation(
    @SerializedName("ticket")
    val ticket: Ticket = Ticket(),
    @SerializedName("start")
    val start: Stop = Stop(),
    @SerializedName("end")
    val end: Stop = Stop(),
    @SerializedName("fareAvailability")
    val fareAvailability: String? = null,
) : Parcelable {

    /** The fare could not be priced: the roadmap shows it as unavailable instead of a price. */
    @IgnoredOnParcel
    val isUnavailable: Boolean
        get() = fareAvailability.equals("UNAVAILABLE", ignoreCase = true)

    @Parcelize
    data class Ticket(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("cost")
        val cost: Int = 0,
        @SerializedName("currency")
        val currency: String? = null,
        @SerializedName("isTransitPass")
        val isTransitPass: Boolean? = null,
        @SerializedName("actions")
        val actions: @WriteWith<ActionsParceler> List<ActionResponse>? = null,
        /** The seller's other offers for the ride (a promotion...), as it words them. */
        @SerializedName("otherFareOffers")
        val otherFareOffers: List<String>? = null,
    ) : Parcelable

    /** Parcels the ticket's actions (plain web service models) as their JSON. */
    object ActionsParceler : Parceler<List<ActionResponse>?> {
        private val type = object : TypeToken<List<ActionResponse>>() {}.type

        override fun create(parcel: Parcel): List<ActionResponse>? =
            parcel.readString()?.let { Gson().fromJson<List<ActionResponse>>(it, type) }

        override fun List<ActionResponse>?.write(parcel: Parcel, flags: Int) {
            parcel.writeString(this?.let { Gson().toJson(it, type) })
        }
    }
}
