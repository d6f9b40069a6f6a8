/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry
 * here serves. Only the members the app calls. It answers the defaults the app gives (a defaults
 * XML resource, <defaultsMap><entry><key/><value/></entry></defaultsMap>): there is no server, so
 * a fetch brings nothing new (fetchAndActivate and activate complete with false) and no real-time
 * update ever arrives; listeners are kept but never called.
 */
package com.google.firebase.remoteconfig

import android.app.Application
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor(private val context: Context?) {

    private val defaults = LinkedHashMap<String, String>()
    private val listeners = mutableListOf<ConfigUpdateListener>()
    private var settings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()

    /** Every key with a value, here the defaults, each with its value. */
    val all: Map<String, FirebaseRemoteConfigValue>
        get() = synchronized(defaults) { defaults.mapValues { FirebaseRemoteConfigValue(it.value) } }

    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val ctx = context ?: return Tasks.forException(FirebaseRemoteConfigException("No application context to read defaults from"))
        val read = LinkedHashMap<String, String>()
        ctx.resources.getXml(resourceId).use { parser ->
            var key: String? = null
            var value: String? = null
            var tag: String? = null
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> tag = parser.name
                    XmlPullParser.TEXT -> when (tag) {
                        "key" -> key = parser.text.trim()
                        "value" -> value = parser.text.trim()
                    }
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "entry") {
                            key?.let { read[it] = value ?: "" }
                            key = null
                            value = null
                        }
                        tag = null
                    }
                }
            }
        }
        synchronized(defaults) {
            defaults.clear()
            defaults.putAll(read)
        }
        return Tasks.forResult(null)
    }

    /** Defaults given as values in code; each is kept as its string form, as Remote Config does. */
    fun setDefaultsAsync(defaultsMap: Map<String, Any>): Task<Void?> {
        synchronized(defaults) {
            defaults.clear()
            defaultsMap.forEach { (key, value) -> defaults[key] = value.toString() }
        }
        return Tasks.forResult(null)
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** Nothing is fetched, so nothing new is activated. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    fun activate(): Task<Boolean> = Tasks.forResult(false)

    fun addOnConfigUpdateListener(listener: ConfigUpdateListener): ConfigUpdateListenerRegistration {
        synchronized(listeners) { listeners += listener }
        return ConfigUpdateListenerRegistration { synchronized(listeners) { listeners -= listener } }
    }

    fun getString(key: String): String = synchronized(defaults) { defaults[key] } ?: DEFAULT_VALUE_FOR_STRING

    fun getBoolean(key: String): Boolean = FirebaseRemoteConfigValue(getString(key)).asBoolean()

    fun getLong(key: String): Long = getString(key).toLongOrNull() ?: DEFAULT_VALUE_FOR_LONG

    companion object {
        const val DEFAULT_VALUE_FOR_STRING = ""
        const val DEFAULT_VALUE_FOR_LONG = 0L
        const val DEFAULT_VALUE_FOR_BOOLEAN = false

        private val defaultInstance by lazy { FirebaseRemoteConfig(currentApplication()) }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = defaultInstance

        /** The real library reaches the app through FirebaseApp; this stand-in asks the process. */
        private fun currentApplication(): Application? = runCatching {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
        }.getOrNull()
    }
}
