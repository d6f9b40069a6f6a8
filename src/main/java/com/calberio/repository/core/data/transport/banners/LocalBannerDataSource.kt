/*
 * Remembers, in the preferences, the ids of the banners the user dismissed, so that they stay
 * hidden after a restart.
 */
package com.calberio.repository.core.data.transport.banners

import android.content.SharedPreferences
import androidx.core.content.edit

class LocalBannerDataSource(
    private val preferences: SharedPreferences
) {
    fun dismissedIds(): Set<String> = preferences.getStringSet(KEY_DISMISSED_BANNERS, emptySet()).orEmpty()

    fun dismiss(bannerId: String) = preferences.edit {
        putStringSet(KEY_DISMISSED_BANNERS, dismissedIds() + bannerId)
    }

    private companion object {
        const val KEY_DISMISSED_BANNERS = "KEY_DISMISSED_BANNERS"
    }
}
