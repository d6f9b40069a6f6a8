/*
 * Access to the app's default shared preferences from a Context: the preferences themselves (null
 * when they cannot be opened), one boolean read, and a bool parameter whose resource default a
 * stored value of the same name overrides.
 */
package com.`is`.android.sharedextensions

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.BoolRes
import androidx.preference.PreferenceManager

fun Context.getSharedPrefs(): SharedPreferences? =
    runCatching { PreferenceManager.getDefaultSharedPreferences(this) }.getOrNull()

fun Context.getSharedBool(key: String, defaultValue: Boolean): Boolean =
    getSharedPrefs()?.getBoolean(key, defaultValue) ?: defaultValue

/**
 * A bool resource used as a parameter of the app; the same lookup as hasFeatureFlag, so a value
 * stored under the resource's name wins over the resource.
 */
fun Context.hasParameter(@BoolRes parameter: Int): Boolean = hasFeatureFlag(parameter)
