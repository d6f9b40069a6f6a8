/*
 * A row that shows a mission code, a lane name and an upcoming departure badge side by side,
 * centred vertically. setMissionInfo fills the two labels and passes the departure data to the
 * embedded UpcomingDepartureView, and isCodeVisible toggles the mission-code label on its own.
 */
package com.calberio.core.ui.transport

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.calberio.core.R
import com.calberio.core.databinding.UpcomingMissionCodesBinding
import com.calberio.model.core.data.place.RealTimeStatus

@Suppress("detekt.TooManyFunctions")
class UpcomingMissionCodesView(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    private lateinit var binding: UpcomingMissionCodesBinding

    init {
        inflate(context, R.layout.upcoming_mission_codes, this)
        binding = UpcomingMissionCodesBinding.bind(rootView)
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Backed directly by the mission-code label's visibility, so reading it reports that label's
     * current state.
     */
    var isCodeVisible: Boolean
        get() = binding.missionCodePlatformName.isVisible
        set(value) {
            binding.missionCodePlatformName.isVisible = value
        }

    fun setMissionInfo(
        missionCode: String,
        lane: String,
        realTimeStatus: RealTimeStatus,
        info: String?,
        departureWait: Long?,
        departureHour: String? = null
    ) {
        binding.missionCodePlatformName.text = missionCode
        binding.missionCodeLaneName.text = lane
        // Real-time departures here always show as a countdown, whatever the resource setting,
        // while theoretical ones still use the resource default format.
        binding.missionCodeUpcomingDeparture.setSchedule(
            realTimeMode = realTimeStatus,
            info = info,
            departureWait = departureWait,
            departureHour = departureHour,
            realtimeDisplayFormat = UpcomingDepartureView.RealtimeDepartureDisplayFormat.ETA
        )
    }
}
