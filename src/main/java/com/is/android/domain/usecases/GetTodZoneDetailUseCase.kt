/*
 * Reads an on-demand (TOD) line's zone and turns it into what its detail screen shows: the line's
 * name, the booking message, the booking delay as text, the outline (decoded from its encoded
 * polyline) in the zone's colour and, filled, with the zone's opacity, the network operator that
 * runs it, and the zone's actions split into primary, secondary and info ones.
 */
package com.`is`.android.domain.usecases

import android.content.res.Resources
import android.graphics.Color
import com.calberio.core.util.date.CoreFormatTools
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.action.toFeaturesActions
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.data.line.LineRepository
import com.calberio.webservice.actions.data.toPlaceTypeAction
import com.calberio.webservice.core.data.tod.TodZoneResponse
import com.`is`.android.data.zone.TodZoneInfo
import com.`is`.android.sharedextensions.parseColor
import com.`is`.android.tools.MapTools

class GetTodZoneDetailUseCase(
    private val lineRepository: LineRepository,
    private val resources: Resources,
    private val appNetworkManager: AppNetworkManager
) {

    suspend operator fun invoke(lineId: String): Result<TodZoneInfo> =
        when (val answer = lineRepository.getTodInformation(lineId)) {
            is Result.Success -> runCatching { answer.data.toTodZoneInfo(lineId) }
                .fold({ Result.success(it) }, { Result.error(it) })
            is Result.Error -> answer
        }

    private fun TodZoneResponse.toTodZoneInfo(lineId: String): TodZoneInfo {
        val color = zoneColor.parseColor(Color.BLACK)
        val actions = actions.toPlaceTypeAction(id = lineId).toFeaturesActions()
        return TodZoneInfo(
            id = id ?: lineId,
            name = lName ?: sSame,
            description = bookingInfo?.message,
            // The booking delay is given in minutes.
            reservationDuration = bookingInfo?.duration?.let { minutes ->
                CoreFormatTools.formatDurationToDisplay(minutes * 60L, resources).toString()
            },
            zoneColor = color,
            fillColor = Color.argb(((opacity ?: DEFAULT_OPACITY) * 255).toInt().coerceIn(0, 255), Color.red(color), Color.green(color), Color.blue(color)),
            primaryAction = actions.primaryAction,
            secondaryActions = actions.secondaryActions,
            tertiaryAction = actions.tertiaryAction,
            coordinates = geometries?.takeIf { it.isNotBlank() }?.let { MapTools.decode(it) }.orEmpty(),
            operator = appNetworkManager.network.operators.firstOrNull { it.id == operatorId }
        )
    }

    private companion object {
        const val DEFAULT_OPACITY = 0.3f
    }
}
