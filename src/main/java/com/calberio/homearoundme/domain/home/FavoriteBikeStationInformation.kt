/*
 * The live availability blocks of a favourite bike station card: the bikes to take and the free
 * stands, each count in green when some are left and in red when none is. A count the server does
 * not send (-1) gets no block; a station that is offline shows one unavailable block instead of
 * its counts, as the around-me list hides them.
 */
package com.calberio.homearoundme.domain.home

import com.calberio.homearoundme.R
import com.calberio.homearoundme.widgets.favorites.ui.FavoriteBikeStationWidget.Information
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.type.ColorResource
import com.calberio.model.core.data.type.StringResource

internal fun Place.BikeSharingStation.toInformation(): List<Information> =
    if (status.contentEquals("OFFLINE")) {
        listOf(
            Information(
                StringResource(R.string.mode_bike_sharing_station),
                StringResource(R.string.home_bike_station_unavailable),
                ColorResource(R.color.home_bike_station_empty)
            )
        )
    } else {
        listOfNotNull(
            count(R.string.proximity_detail_bikesharingstation_title_bikes, bikes),
            count(R.string.proximity_detail_bikesharingstation_title_stands, stands),
        )
    }

private fun count(title: Int, value: Int) = value.takeIf { it != -1 }?.let {
    Information(
        StringResource(title),
        StringResource(it.toString()),
        ColorResource(if (it > 0) R.color.home_bike_station_available else R.color.home_bike_station_empty)
    )
}
