/*
 * Reads build-time resource flags and stored preferences that switch app features on or off. Most
 * flags are looked up by name at runtime, so a build that does not define the resource reads as
 * false rather than failing. networkId and isDemoMode read the default SharedPreferences instead.
 */
package com.calberio.core.domain

import android.content.Context

import androidx.preference.PreferenceManager

import com.calberio.design.R
import com.calberio.core.R as CoreR
import com.calberio.features.Authentication
import com.calberio.features.hasFeature
import com.calberio.model.core.data.transport.Modes
import com.`is`.android.sharedextensions.getIdentifier

object BuildParameterResolver {

    fun shouldTintModeBorder(context: Context, mode: Modes): Boolean {
        return when (mode) {
            // Only BIKE consults a resource; every other mode is never tinted.
            Modes.BIKE -> context.resources.getBoolean(R.bool.bike_mode_border_tint_color)
            else -> false
        }
    }

    fun hasRidesharing(context: Context): Boolean {
        // `== true` turns a missing identifier (null) into false.
        return context.getIdentifier("has_ridesharing_and_transport", "bool")?.let {
            context.resources.getBoolean(it)
        } == true
    }

    fun hasRidesharingFeatures(context: Context): Boolean {
        return context.getIdentifier("has_ridesharing_features", "bool")?.let {
            context.resources.getBoolean(it)
        } == true
    }

    fun hasNetworkPlan(context: Context): Boolean {
        return context.getIdentifier("has_network_plan", "bool")?.let {
            context.resources.getBoolean(it)
        } == true
    }

    fun displayDetailedNotificationCount(context: Context): Boolean {
        return context.getIdentifier("display_detailed_notification_count", "bool")?.let {
            context.resources.getBoolean(it)
        } == true
    }

    fun networkId(context: Context): Int {
        // A stored KEY_NETWORK value overrides the integer resource, which is only the default.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getInt("KEY_NETWORK", context.resources.getInteger(CoreR.integer.KEY_NETWORK))
    }

    fun hasLoginFeature(context: Context) = context.hasFeature(Authentication)

    fun hasLoginFeatureInDemoModeOnly(context: Context): Boolean {
        return context.getIdentifier("has_login_feature_in_demo_mode_only", "bool")?.let {
            context.resources.getBoolean(it)
        } == true
    }

    fun isDemoMode(context: Context): Boolean {
        // False until something stores the flag.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("is_in_demo_mode", false)
    }
}
