/*
 * The app's own settings, read by screens and services that have only a Context. The server address
 * is the one the developer settings stored, else the initial address resource (which init and
 * getOrConfigureAddress then keep, so every later read agrees). The network id is the stored one,
 * else the network resource. The feature switches (guiding per mode, alerting, ride sharing) are
 * boolean resources of the network's configuration; demo mode is the flag the developer settings set.
 */
package com.`is`.android

import android.content.Context
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.calberio.core.util.KEY_NETWORK
import com.calberio.core.util.PREF_SERVER_ADDRESS

object Parameters {

    private const val PREF_DEMO_MODE = "is_in_demo_mode"

    /**
     * Keeps the server address and the network id in the preferences when none is stored yet, so
     * that code reading the preferences directly sees the same values as this object.
     */
    @JvmStatic
    fun init(context: Context) {
        getOrConfigureAddress(context)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        if (!prefs.contains(KEY_NETWORK)) {
            prefs.edit { putInt(KEY_NETWORK, context.resources.getInteger(com.calberio.core.R.integer.KEY_NETWORK)) }
        }
    }

    /**
     * The server address the app talks to; the initial address resource is stored on first use.
     * Ends with a slash, so a service path can be appended directly.
     */
    @JvmStatic
    fun getOrConfigureAddress(context: Context): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.getString(PREF_SERVER_ADDRESS, null)?.takeIf { it.isNotBlank() }?.let { return it }
        val initial = context.getString(com.calberio.repository.core.R.string.server_address_initial)
        prefs.edit { putString(PREF_SERVER_ADDRESS, initial) }
        return initial
    }

    /**
     * The server address for the user's services: the one chosen in the developer settings, else the
     * initial address resource (nothing is stored).
     */
    @JvmStatic
    fun getUserServerAddress(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SERVER_ADDRESS, null)
            ?.takeIf { it.isNotBlank() }
            ?: context.getString(com.calberio.repository.core.R.string.server_address_initial)

    /** The network id: the stored one, else the network resource. */
    @JvmStatic
    fun getNetwork(context: Context): Int =
        PreferenceManager.getDefaultSharedPreferences(context)
            .getInt(KEY_NETWORK, context.resources.getInteger(com.calberio.core.R.integer.KEY_NETWORK))

    @JvmStatic
    fun isDemoMode(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_DEMO_MODE, false)

    @JvmStatic
    fun hasGuiding(context: Context): Boolean = flag(context, R.bool.has_guiding)

    /** Each mode's guidance needs guiding on and its own switch. */
    @JvmStatic
    fun hasPTGuiding(context: Context): Boolean = hasGuiding(context) && flag(context, R.bool.has_pt_guiding)

    @JvmStatic
    fun hasBikeGuiding(context: Context): Boolean = hasGuiding(context) && flag(context, R.bool.has_bike_guiding)

    @JvmStatic
    fun hasWalkGuiding(context: Context): Boolean = hasGuiding(context) && flag(context, R.bool.has_walk_guiding)

    @JvmStatic
    fun hasCarGuiding(context: Context): Boolean = hasGuiding(context) && flag(context, R.bool.has_car_guiding)

    @JvmStatic
    fun hasScooterGuiding(context: Context): Boolean = hasGuiding(context) && flag(context, R.bool.has_scooter_guiding)

    @JvmStatic
    fun hasCarSharingGuiding(context: Context): Boolean =
        hasGuiding(context) && flag(context, R.bool.has_car_sharing_guiding)

    @JvmStatic
    fun hasKickScooterGuiding(context: Context): Boolean =
        hasGuiding(context) && flag(context, R.bool.has_kick_scooter_guiding)

    @JvmStatic
    fun hasAlerting(context: Context): Boolean = flag(context, R.bool.has_alerting)

    /** Time-slot alerts are a kind of line alert, so they need alerting on. */
    @JvmStatic
    fun hasTimeSlotAlerting(context: Context): Boolean = hasAlerting(context) && flag(context, R.bool.has_time_slot_alerting)

    @JvmStatic
    fun hasAlertDisruption(context: Context): Boolean = flag(context, R.bool.has_alert_disruption)

    @JvmStatic
    fun isRidesharingMode(context: Context?): Boolean = context != null && flag(context, R.bool.has_ridesharing_mode)

    /** Whether joining a community goes straight back home rather than to the quick ad creation. */
    @JvmStatic
    fun quickCreateAdView(context: Context?): Boolean = context != null && flag(context, R.bool.quick_create_ad_view)

    private fun flag(context: Context, id: Int): Boolean = context.resources.getBoolean(id)
}
