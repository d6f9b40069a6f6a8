/*
 * Immutable snapshot of the privacy screen: an overall switch, the trackers the user can toggle
 * and those that must stay on, with each tracker keyed by one of the id constants below.
 */
package com.calberio.feature.privacypolicy.ui

import androidx.annotation.StringRes
import kotlinx.collections.immutable.ImmutableList

data class PrivacyViewState(
    val allTrackersEnabled: Boolean,
    val trackers: ImmutableList<Tracker>,
    val mandatoryTrackers: ImmutableList<Tracker>,
) {

    data class Tracker(
        val id: String,
        val name: String,
        val enabled: Boolean,
        @StringRes val descriptionRes: Int? = null,
    ) {
        companion object {
            const val BI = "bi"
            const val MIXPANEL = "mixpanel"
            const val BATCH = "batch"
        }
    }
}
