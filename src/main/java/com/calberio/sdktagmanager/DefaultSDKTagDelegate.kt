/*
 * The tagging delegate shared by the platform delegates: it keeps the user properties and the
 * consent answers in the app's shared preferences, gives the device id and the analytics name of a
 * mode. Its own track only logs the event, so that an app without any analytics SDK still shows
 * what would be sent.
 */
package com.calberio.sdktagmanager

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import androidx.core.content.edit
import com.calberio.features.PrivacyPolicy
import com.calberio.features.hasFeature
import com.calberio.log.Timber
import com.calberio.model.core.data.transport.Modes
import com.calberio.sdktagmanager.tags.ISTag
import org.json.JSONObject
import java.util.UUID

class DefaultSDKTagDelegate(
    private val context: Context,
    private val prefs: SharedPreferences
) : SDKTagDelegate {

    private val additionalInstances = mutableSetOf<String>()

    override fun getUserProperties(): Map<String, Any> {
        val json = prefs.getString(KEY_USER_PROPERTIES, null) ?: return emptyMap()
        return runCatching {
            val obj = JSONObject(json)
            obj.keys().asSequence().associateWith { obj.get(it) }
        }.getOrDefault(emptyMap())
    }

    override fun registerAdditionalInstance(key: String) {
        additionalInstances += key
    }

    override fun removeAdditionalInstances() {
        additionalInstances.clear()
    }

    /** The extra instances registered, in the order they were added. */
    val additionalInstanceKeys: Set<String>
        get() = additionalInstances.toSet()

    override fun updateUserProperties(value: Map<String, Any>, action: UserPropertyAction) {
        val properties = getUserProperties().toMutableMap()
        when (action) {
            UserPropertyAction.REPLACE -> properties.putAll(value)
            UserPropertyAction.CLEAR -> value.keys.forEach { properties.remove(it) }
        }
        prefs.edit { putString(KEY_USER_PROPERTIES, JSONObject(properties).toString()) }
    }

    override fun hasUserChosenPrivacy(): Boolean = context.hasFeature(PrivacyPolicy)

    @SuppressLint("HardwareIds")
    override fun getDeviceId(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?: prefs.getString(KEY_DEVICE_ID, null)
            ?: UUID.randomUUID().toString().also { id -> prefs.edit { putString(KEY_DEVICE_ID, id) } }

    override fun getMode(mapped: String?): String =
        (Modes.fromEnumNullable(mapped)?.name ?: mapped.orEmpty()).lowercase()

    override fun hasUserChosenOptIn(
        explicitAnswerKey: String,
        optOutKey: String,
        hasUserChosenPrivacy: Boolean
    ): Boolean {
        val optedOut = prefs.getBoolean(optOutKey, false)
        return if (hasUserChosenPrivacy) {
            prefs.getBoolean(explicitAnswerKey, false) && !optedOut
        } else {
            !optedOut
        }
    }

    override fun optIn() {
        prefs.edit { putBoolean(KEY_OPTED_OUT, false) }
    }

    override fun optOut() {
        prefs.edit { putBoolean(KEY_OPTED_OUT, true) }
    }

    override fun isOptedOut(): Boolean = prefs.getBoolean(KEY_OPTED_OUT, false)

    override fun track(event: String, type: String?, tags: List<ISTag<*>>) {
        if (isOptedOut()) return
        Timber.d("Tag %s (%s): %s", event, type, tags.joinToString { "${it.key}=${it.value}" })
    }

    companion object {
        private const val KEY_USER_PROPERTIES = "com.calberio.tracking.tagManager.userProperties"
        private const val KEY_DEVICE_ID = "com.calberio.tracking.tagManager.deviceId"
        private const val KEY_OPTED_OUT = "com.calberio.tracking.tagManager.defaultOptedOut"
    }
}
