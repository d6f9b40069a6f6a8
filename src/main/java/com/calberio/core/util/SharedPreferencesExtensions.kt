/*
 * Helpers for reading SharedPreferences values. keyAsFlow wraps one key in a StateFlow that a
 * change listener keeps current, and it removes the listener when collection ends. getItem picks
 * the typed getter from the runtime type of the default value.
 */
package com.calberio.core.util

import android.content.SharedPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onCompletion
import kotlin.reflect.KClass

const val KEY_NETWORK = "KEY_NETWORK"

/**
 * Returns -1 when no network id has been stored.
 */
fun SharedPreferences.retrieveNetworkId(): Int = this.getInt(KEY_NETWORK, -1)

@Suppress("IMPLICIT_CAST_TO_ANY")
fun <T : Any> SharedPreferences.keyAsFlow(key: String, default: T, type: KClass<T>): Flow<T> {

    fun <T> getValue(): T {
        // Only String and Boolean are handled; any other type throws at once, because the initial
        // value is read when the flow is built.
        @Suppress("UNCHECKED_CAST") val value = when (type) {
            String::class -> this.getString(key, default as String)!!
            Boolean::class -> this.getBoolean(key, default as Boolean)
            else -> throw IllegalStateException("Not implemented yet")
        }
        return value as T
    }

    // Collectors receive the current value first; StateFlow skips equal values, so rewriting the
    // same value emits nothing.
    val stateFlow = MutableStateFlow(getValue<T>())
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, keyListened ->
        if (key == keyListened) {
            stateFlow.value = getValue()
        }
    }
    registerOnSharedPreferenceChangeListener(listener)
    // A StateFlow never completes on its own, so the listener is removed only when a collector is
    // cancelled.
    return stateFlow.onCompletion {
        unregisterOnSharedPreferenceChangeListener(listener)
    }
}


/**
 * The getter is chosen by the default's runtime type, not by T; for example, getItem("k", 0) uses
 * getInt, while a null or unsupported default throws IllegalArgumentException naming T.
 */
inline fun <reified T> SharedPreferences.getItem(key: String, default: T): T {
    val resultValue: Any? = when (default) {
        is String -> this.getString(key, default)
        is Int -> this.getInt(key, default)
        is Long -> this.getLong(key, default)
        is Boolean -> this.getBoolean(key, default)
        is Float -> this.getFloat(key, default)
        is Set<*> -> this.getStringSet(key, default as Set<String>)
        else -> {
            if (default is MutableSet<*>)
                this.getStringSet(key, default as MutableSet<String>)
            else {
                throw IllegalArgumentException("generic type not handle ${T::class.java.name}")
            }
        }
    }
    @Suppress("UNCHECKED_CAST")
    return resultValue as T
}
