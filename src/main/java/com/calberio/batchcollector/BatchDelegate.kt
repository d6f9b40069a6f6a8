/*
 * Sends the app's tags to Batch as an SDKTagDelegate: properties, device id, mode and the opt-in
 * lookup are the default tag delegate's, while Batch keeps its own consent. Construction reads the
 * stored consent (explicit answer and opt-out keys of Batch) and opts Batch out when it is not
 * given. track sends the event, with its tags as attributes and the last known position, only
 * while tracking is allowed; optIn and optOut store the choice and switch Batch itself, an opt-in
 * restarting Batch on the activity in front.
 */
package com.calberio.batchcollector

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.batch.android.Batch
import com.batch.android.BatchEventAttributes
import com.calberio.core.koin.ActivityProvider
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.features.PrivacyPolicy
import com.calberio.features.hasFeature
import com.calberio.location.model.toAndroidLocation
import com.calberio.sdktagmanager.DefaultSDKTagDelegate
import com.calberio.sdktagmanager.SDKTagDelegate
import com.calberio.sdktagmanager.UserPropertyAction
import com.calberio.sdktagmanager.tags.ISTag

class BatchDelegate(
    private val defaultSDKTagDelegate: DefaultSDKTagDelegate,
    private val context: Context,
    private val prefs: SharedPreferences,
    private val activityProvider: ActivityProvider,
    private val locationClient: FusedLocationClient,
) : SDKTagDelegate {

    private var trackingAllowed: Boolean = hasUserChosenOptIn(EXPLICIT_ANSWER_KEY, OPTED_OUT_KEY, hasUserChosenPrivacy())

    init {
        if (!trackingAllowed) Batch.optOut(context)
    }

    override fun getUserProperties(): Map<String, Any> = defaultSDKTagDelegate.getUserProperties()

    override fun registerAdditionalInstance(key: String) = defaultSDKTagDelegate.registerAdditionalInstance(key)

    override fun removeAdditionalInstances() = defaultSDKTagDelegate.removeAdditionalInstances()

    override fun updateUserProperties(value: Map<String, Any>, action: UserPropertyAction) =
        defaultSDKTagDelegate.updateUserProperties(value, action)

    override fun hasUserChosenPrivacy(): Boolean = context.hasFeature(PrivacyPolicy)

    override fun getDeviceId(): String = defaultSDKTagDelegate.getDeviceId()

    override fun getMode(mapped: String?): String = defaultSDKTagDelegate.getMode(mapped)

    override fun hasUserChosenOptIn(explicitAnswerKey: String, optOutKey: String, hasUserChosenPrivacy: Boolean): Boolean =
        defaultSDKTagDelegate.hasUserChosenOptIn(explicitAnswerKey, optOutKey, hasUserChosenPrivacy)

    override fun optIn() {
        trackingAllowed = true
        prefs.edit { putBoolean(OPTED_OUT_KEY, false) }
        Batch.optIn(context)
        activityProvider.getActiveActivity()?.get()?.let { Batch.onStart(it) }
    }

    override fun optOut() {
        trackingAllowed = false
        prefs.edit { putBoolean(OPTED_OUT_KEY, true) }
        Batch.optOut(context)
    }

    override fun isOptedOut(): Boolean = !trackingAllowed

    /**
     * Batch event names are lower case with underscores, at most 30 characters.
     */
    override fun track(event: String, type: String?, tags: List<ISTag<*>>) {
        if (!trackingAllowed) return
        val attributes = BatchEventAttributes()
        type?.let { attributes.put("type", it) }
        tags.forEach { tag ->
            when (val value = tag.value) {
                is Boolean -> attributes.put(tag.key, value)
                is Int -> attributes.put(tag.key, value)
                null -> Unit
                else -> attributes.put(tag.key, value.toString())
            }
        }
        Batch.Profile.trackEvent(event.lowercase().replace(Regex("[^a-z0-9_]"), "_").take(30), attributes)
        locationClient.lastLocation?.let { Batch.Profile.trackLocation(it.toAndroidLocation()) }
    }

    private companion object {
        const val EXPLICIT_ANSWER_KEY = "com.calberio.tracking.tagManager.didBatchExplicitlyAcceptOrDeny"
        const val OPTED_OUT_KEY = "com.calberio.tracking.tagManager.batchOptedOut"
    }
}
