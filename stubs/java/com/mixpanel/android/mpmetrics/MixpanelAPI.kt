/*
 * Stand-in for Mixpanel's tracking client (com.mixpanel.android:mixpanel-android is not served).
 * Only the members the app calls. One instance per project token, as the SDK keeps them; it sends
 * nothing anywhere: events tracked while opted in are kept in memory (trackedEvents) with the
 * super properties merged in, people properties are kept as set, and the opt-out answer and the
 * distinct id live in the app's shared preferences, as the SDK keeps them on the device.
 */
package com.mixpanel.android.mpmetrics

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject
import java.util.UUID

class MixpanelAPI private constructor(
    private val prefs: SharedPreferences,
    private val optOutTrackingDefault: Boolean,
) {

    /** What the SDK would have sent: each event name with its properties (super ones merged in). */
    val trackedEvents: MutableList<Pair<String, JSONObject>> = mutableListOf()

    private val superProperties = mutableMapOf<String, Any?>()

    val people: People = People()

    val distinctId: String
        get() = prefs.getString(KEY_DISTINCT_ID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_DISTINCT_ID, it).apply() }

    fun identify(distinctId: String) {
        prefs.edit().putString(KEY_DISTINCT_ID, distinctId).apply()
    }

    fun track(eventName: String, properties: JSONObject?) {
        if (hasOptedOutTracking()) return
        val sent = JSONObject()
        superProperties.forEach { (key, value) -> sent.put(key, value) }
        properties?.keys()?.forEach { key -> sent.put(key, properties.get(key)) }
        trackedEvents += eventName to sent
    }

    fun registerSuperPropertiesMap(properties: Map<String, Any?>) {
        superProperties.putAll(properties)
    }

    fun unregisterSuperProperty(name: String) {
        superProperties.remove(name)
    }

    fun optInTracking() {
        prefs.edit().putBoolean(KEY_OPTED_OUT, false).apply()
    }

    fun optOutTracking() {
        prefs.edit().putBoolean(KEY_OPTED_OUT, true).apply()
    }

    fun hasOptedOutTracking(): Boolean = prefs.getBoolean(KEY_OPTED_OUT, optOutTrackingDefault)

    /** Sends queued events at once in the SDK; nothing is queued here. */
    fun flush() = Unit

    /** The properties of the identified user. */
    inner class People {
        val properties: MutableMap<String, Any?> = mutableMapOf()

        fun setMap(values: Map<String, Any?>) {
            if (!hasOptedOutTracking()) properties.putAll(values)
        }

        fun unset(name: String) {
            properties.remove(name)
        }
    }

    companion object {
        private const val KEY_DISTINCT_ID = "distinct_id"
        private const val KEY_OPTED_OUT = "opted_out"
        private val instances = mutableMapOf<Pair<Context, String>, MixpanelAPI>()

        @JvmStatic
        fun getInstance(context: Context, token: String, optOutTrackingDefault: Boolean): MixpanelAPI =
            synchronized(instances) {
                instances.getOrPut(context.applicationContext to token) {
                    val prefs = context.applicationContext
                        .getSharedPreferences("com.mixpanel.android.mpmetrics.MixpanelAPI_$token", Context.MODE_PRIVATE)
                    MixpanelAPI(prefs, optOutTrackingDefault)
                }
            }
    }
}
