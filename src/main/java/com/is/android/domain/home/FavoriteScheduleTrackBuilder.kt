/*
 * Configures the analytics event for a favourite schedule: tags built from the line and stop
 * extras, then the home-shutter-schedules event for both Mixpanel and Batch.
 */
package com.`is`.android.domain.home

import com.calberio.sdktagmanager.TrackBuilder
import com.calberio.sdktagmanager.events.BatchEvents
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule

internal class FavoriteScheduleTrackBuilder(private val favorite: IFavoriteSchedule<Any>) :
    (TrackBuilder) -> Unit {
    override fun invoke(track: TrackBuilder) {
        track.tags = track.buildTags(FavoriteScheduleExtrasBuilder(favorite))
        track.mixpanel(Events.HOME_SHUTTER_SCHEDULES)
        track.batch(BatchEvents.HOME_SHUTTER_SCHEDULES)
    }
}
