/*
 * Tracking setup for opening a favourite's menu, with both the Mixpanel and Batch parts filled by
 * no-op blocks.
 */
package com.`is`.android.domain.home

import com.calberio.sdktagmanager.TrackBuilder

internal object FavoriteScheduleMenuTrack : (TrackBuilder) -> Unit {
    override fun invoke(track: TrackBuilder) {
        track.mixpanel(EmptyMixpanelTrack)
        track.batch(EmptyBatchTrack)
    }
}
