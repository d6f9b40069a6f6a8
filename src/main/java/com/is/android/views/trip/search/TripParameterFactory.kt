/*
 * Builds the trip search of a legacy screen (a road map opened without its search, for example)
 * from its two ends: a departure now, on the network's modes, with the user's default options,
 * from one point to the other. The parameter becomes the app's current trip search
 * (Contents.tripParameters), which the screens read back.
 */
package com.`is`.android.views.trip.search

import android.content.Context
import com.calberio.feature.interop.instantbase.ITripParameterFactory
import com.calberio.instantbase.model.poi.POI
import com.calberio.instantbase.model.trip.TripParameter
import com.`is`.android.Contents

class TripParameterFactory : ITripParameterFactory {

    override fun buildTripParameterFroTo(from: POI, to: POI, tripType: TripParameter.TripType, context: Context): TripParameter {
        val contents = Contents.get()
        return TripParameter(context, isDeparture = true, modes = contents.network.modes).apply {
            this.tripType = tripType
            this.from = from.takeIf { it.isValid }?.toPoi()
            this.to = to.takeIf { it.isValid }?.toPoi()
        }.also { contents.tripParameters = it }
    }
}
