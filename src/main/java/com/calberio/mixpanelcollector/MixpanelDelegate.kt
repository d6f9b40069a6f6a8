/*
 * Sends tags to Mixpanel as an SDKTagDelegate: the project of mixpanelToken plus any additional
 * instance registered by key receive every event, with the tags as event properties. User
 * properties are kept by DefaultSDKTagDelegate and mirrored as Mixpanel super and people
 * properties. Consent is read from the Mixpanel keys of the stored answers; the signed-in user,
 * once known, becomes Mixpanel's distinct id.
 */
package com.calberio.mixpanelcollector

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.features.PrivacyPolicy
import com.calberio.features.hasFeature
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdktagmanager.DefaultSDKTagDelegate
import com.calberio.sdktagmanager.SDKTagDelegate
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.UserPropertyAction
import com.calberio.sdktagmanager.tags.ISTag
import com.mixpanel.android.mpmetrics.MixpanelAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import org.json.JSONObject

class MixpanelDelegate(
    mixpanelToken: String,
    private val defaultTaggingDelegate: DefaultSDKTagDelegate,
    private val context: Context,
    getUserUseCase: GetUserUseCase,
    dispatcherProvider: CoroutinesDispatcherProvider,
    private val sharedPreferences: SharedPreferences,
) : SDKTagDelegate {

    /** Not opted out by default: consent is applied just below from the stored answers. */
    private val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(context, mixpanelToken, false)

    /** Extra Mixpanel projects by token, in the order they were registered. */
    private val additionalInstances = linkedMapOf<String, MixpanelAPI>()

    private val instances: List<MixpanelAPI>
        get() = listOf(mixpanel) + additionalInstances.values

    init {
        val allowed = hasUserChosenOptIn(
            SDKTagManager.MIXPANEL_EXPLICIT_ANSWER,
            SDKTagManager.MIXPANEL_OPTED_OUT,
            hasUserChosenPrivacy()
        )
        if (allowed) mixpanel.optInTracking() else mixpanel.optOutTracking()
        mixpanel.registerSuperPropertiesMap(getUserProperties())

        // Each signed-in user becomes the distinct id of every instance; signing out keeps the
        // last id, as Mixpanel does until reset.
        CoroutineScope(SupervisorJob() + dispatcherProvider.io).launch {
            getUserUseCase().filterNotNull().collect { user ->
                instances.forEach { it.identify(user.id) }
            }
        }
    }

    override fun getUserProperties(): Map<String, Any> = defaultTaggingDelegate.getUserProperties()

    override fun registerAdditionalInstance(key: String) {
        if (key in additionalInstances) return
        additionalInstances[key] = MixpanelAPI.getInstance(context, key, mixpanel.hasOptedOutTracking()).also {
            it.identify(mixpanel.distinctId)
            it.registerSuperPropertiesMap(getUserProperties())
        }
    }

    override fun removeAdditionalInstances() {
        additionalInstances.values.forEach { it.flush() }
        additionalInstances.clear()
    }

    /** REPLACE sets the given properties everywhere; CLEAR removes the given keys. */
    override fun updateUserProperties(value: Map<String, Any>, action: UserPropertyAction) {
        defaultTaggingDelegate.updateUserProperties(value, action)
        instances.forEach { instance ->
            when (action) {
                UserPropertyAction.REPLACE -> {
                    instance.registerSuperPropertiesMap(value)
                    instance.people.setMap(value)
                }
                UserPropertyAction.CLEAR -> value.keys.forEach { key ->
                    instance.unregisterSuperProperty(key)
                    instance.people.unset(key)
                }
            }
        }
    }

    override fun hasUserChosenPrivacy(): Boolean = context.hasFeature(PrivacyPolicy)

    /** Mixpanel's own id of this device (or of the signed-in user once identified). */
    override fun getDeviceId(): String = mixpanel.distinctId

    override fun getMode(mapped: String?): String = defaultTaggingDelegate.getMode(mapped)

    override fun hasUserChosenOptIn(
        explicitAnswerKey: String,
        optOutKey: String,
        hasUserChosenPrivacy: Boolean
    ): Boolean = defaultTaggingDelegate.hasUserChosenOptIn(explicitAnswerKey, optOutKey, hasUserChosenPrivacy)

    override fun optIn() {
        sharedPreferences.edit {
            putBoolean(SDKTagManager.MIXPANEL_OPTED_OUT, false)
        }
        instances.forEach { it.optInTracking() }
    }

    override fun optOut() {
        sharedPreferences.edit {
            putBoolean(SDKTagManager.MIXPANEL_OPTED_OUT, true)
        }
        instances.forEach { it.optOutTracking() }
    }

    override fun isOptedOut(): Boolean = mixpanel.hasOptedOutTracking()

    /** Each tag becomes one event property (a null value is sent as JSON null); type, if any, too. */
    override fun track(event: String, type: String?, tags: List<ISTag<*>>) {
        if (isOptedOut()) return
        val properties = JSONObject()
        tags.forEach { tag -> properties.put(tag.key, tag.value ?: JSONObject.NULL) }
        type?.let { properties.put("type", it) }
        instances.forEach { it.track(event, properties) }
    }
}
