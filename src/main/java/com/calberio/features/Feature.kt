/*
 * Features are the optional parts of the app (authentication, route search, MaaS, ticketing ...).
 * Each is described by a FeatureInfo: its name, the class of its Koin modules, present only when
 * the feature's code is in the app, and an optional preference through which settings can turn it
 * off. hasFeature answers whether a feature is there and on; the *WithName helpers reach a
 * feature's screens by class name, so callers do not depend on the feature's module.
 */
package com.calberio.features

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

interface Feature {
    interface FeatureInfo {
        val name: String

        /** Class name of the feature's Koin modules; null for a feature that is always there. */
        val koinModule: String?

        /** Key of the boolean preference that turns the feature on or off; null when none. */
        val preferenceName: String?
    }
}

private fun classExists(name: String): Boolean =
    runCatching { Class.forName(name, false, Feature::class.java.classLoader) }.isSuccess

/**
 * Whether [feature] is in the app and, with [checkPreference], not turned off in the settings.
 */
fun hasFeature(context: Context, feature: Feature.FeatureInfo, checkPreference: Boolean = true): Boolean {
    val present = feature.koinModule?.let(::classExists) ?: true
    if (!present) return false
    val preference = feature.preferenceName ?: return true
    return !checkPreference ||
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(preference, true)
}

@JvmName("contextHasFeature")
fun Context.hasFeature(feature: Feature.FeatureInfo, checkPreference: Boolean = true): Boolean =
    hasFeature(this, feature, checkPreference)

/** The fragment class [name] (callers make its instance), or null when that class is not in the app. */
fun getFragmentWithFullName(name: String): Class<out Fragment>? =
    runCatching { Class.forName(name).asSubclass(Fragment::class.java) }.getOrNull()

/** The fragment class [name]; throws ClassNotFoundException when it is not in the app. */
@Suppress("UNCHECKED_CAST")
fun getRawFragmentWithName(name: String): Class<out Fragment> = Class.forName(name) as Class<out Fragment>

fun getFragmentWithName(name: String): Class<out Fragment> = getRawFragmentWithName(name)

/** The activity class [name]; throws ClassNotFoundException when it is not in the app. */
@Suppress("UNCHECKED_CAST")
fun getActivityWithName(name: String): Class<out Activity> = Class.forName(name) as Class<out Activity>
