/*
 * An on-demand transport (TOD) zone as its detail screen shows it: name, description, the booking
 * delay as text, the outline and its colours, the operator and the zone's actions split by type
 * (one primary, the secondaries, the info one). detailViewInfo builds the detail card: the TOD mode
 * icon and colour, the operator's logo, and the booking delay as an info row when there is one.
 */
package com.`is`.android.data.zone

import com.calberio.core.R
import com.calberio.core.data.transport.getDrawable
import com.calberio.core.data.transport.getModeName
import com.calberio.core.ui.DetailViewInfo
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.type.StringResource

data class TodZoneInfo(
    val id: String,
    val name: String?,
    val description: String?,
    val reservationDuration: String?,
    val zoneColor: Int,
    val fillColor: Int,
    val primaryAction: Action?,
    val secondaryActions: List<Action>,
    val tertiaryAction: Action?,
    val coordinates: List<LatLng>,
    val operator: AppNetwork.Operator?,
) {
    /** The info action of the zone is its tertiary one. */
    val infoAction: Action? get() = tertiaryAction

    val detailViewInfo: DetailViewInfo
        get() = DetailViewInfo(
            iconRes = Modes.TOD.getDrawable() ?: R.drawable.ic_mode_tod,
            colorRes = R.color.mode_tod,
            mode = StringResource(Modes.TOD.getModeName() ?: R.string.data_tod_zone),
            iconBrandUrl = operator?.logoUrl,
            title = name,
            description = description,
            info = listOfNotNull(reservationDuration?.let { duration ->
                DetailViewInfo.InfoBlock.Default(
                    title = StringResource(R.string.data_tod_booking_delay),
                    value = StringResource(duration)
                )
            })
        )
}
