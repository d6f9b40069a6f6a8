/*
 * Remembers whether the app has already gone through its start flow once. Until the start flow
 * is completed, every launch counts as the first one, so screens shown only at first launch (the
 * onboarding) come back if the user left before the end.
 */
package com.`is`.android.views.start

import android.content.Context
import androidx.core.content.edit
import androidx.preference.PreferenceManager

object StartFlowHelper {
    private const val PREF_START_FLOW_COMPLETED = "pref_start_flow_completed"

    @JvmStatic
    fun isFirstLaunch(context: Context): Boolean =
        !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_START_FLOW_COMPLETED, false)

    /**
     * Called when the last screen of the start flow has been passed.
     */
    @JvmStatic
    fun markFirstLaunchDone(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit { putBoolean(PREF_START_FLOW_COMPLETED, true) }
    }
}
