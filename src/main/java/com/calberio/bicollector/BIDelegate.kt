/*
 * Sends BI tags as an SDKTagDelegate that forwards properties, device id, mode and opt-in lookup
 * to DefaultSDKTagDelegate while keeping its own tracking flag. Construction clears non-periodic
 * BI work, reads stored consent and, if allowed, schedules a unique network-bound periodic worker.
 * optIn and optOut update the flag and stored preference; track checks the flag and sends tags on
 * an IO coroutine.
 */
package com.calberio.bicollector

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkQuery

import com.calberio.bicollector.usecases.SendTagsBIUseCase
import com.calberio.bicollector.worker.CoroutineBIWorker
import com.calberio.features.PrivacyPolicy
import com.calberio.features.hasFeature
import com.calberio.sdktagmanager.DefaultSDKTagDelegate
import com.calberio.sdktagmanager.SDKTagDelegate
import com.calberio.sdktagmanager.UserPropertyAction
import com.calberio.sdktagmanager.tags.ISTag

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BIDelegate(
    val context: Context,
    val sendTagsBILocal: SendTagsBIUseCase,
    val defaultSDKTagDelegate: DefaultSDKTagDelegate,
    private val prefs: SharedPreferences,
    private val workManager: WorkManager,
) : SDKTagDelegate {

    /**
     * Used by the periodic request so the worker runs only while a network is connected.
     */
    private val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    /**
     * Set from stored consent in init and by optIn/optOut; read by track and isOptedOut.
     */
    private var trackingAllowed = true

    init {
        // Drop any leftover non-periodic BI work before scheduling the periodic one
        val future = workManager.getWorkInfos(
            WorkQuery.Builder.fromTags(listOf(CoroutineBIWorker::class.qualifiedName!!)).build()
        )
        // Blocks the constructing thread until WorkManager returns the work tagged with the
        // worker's qualified class name.
        val workInfos = future.get()
        for (workInfo in workInfos) {
            // Work with the "periodic" tag is kept; any other work with the worker tag, such as a
            // one-time request, is cancelled.
            if (workInfo.tags.contains("periodic").not()) {
                this.workManager.cancelWorkById(workInfo.id)
            }
        }
        // Clears finished work records, including those just cancelled, from WorkManager's store.
        this.workManager.pruneWork()

        // These keys are the ones optIn and optOut write.
        trackingAllowed = hasUserChosenOptIn(
            "com.calberio.tracking.tagManager.didISBIExplicitlyAcceptOrDeny",
            "com.calberio.tracking.tagManager.biOptedOut",
            hasUserChosenPrivacy()
        )

        if (trackingAllowed) {
            val workRequest =
                PeriodicWorkRequest.Builder(CoroutineBIWorker::class.java, 15, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .addTag("periodic")
                    .build()

            // KEEP leaves an existing "bi-worker-request" in place, so building this delegate
            // again does not restart the 15-minute period.
            this.workManager.enqueueUniquePeriodicWork(
                "bi-worker-request",
                ExistingPeriodicWorkPolicy.KEEP,
                workRequest
            )
        }
    }

    override fun getUserProperties(): Map<String, Any> {
        return defaultSDKTagDelegate.getUserProperties()
    }

    override fun registerAdditionalInstance(key: String) {
        defaultSDKTagDelegate.registerAdditionalInstance(key)
    }

    override fun removeAdditionalInstances() {
        return defaultSDKTagDelegate.removeAdditionalInstances()
    }

    override fun updateUserProperties(
        value: Map<String, Any>,
        action: UserPropertyAction
    ) {
        defaultSDKTagDelegate.updateUserProperties(value, action)
    }
    override fun hasUserChosenPrivacy(): Boolean {
        return context.hasFeature(PrivacyPolicy)
    }

    override fun getDeviceId(): String {
        return defaultSDKTagDelegate.getDeviceId()
    }

    override fun getMode(mapped: String?): String {
        return defaultSDKTagDelegate.getMode(mapped);
    }


    override fun hasUserChosenOptIn(        explicitAnswerKey: String,
                                            optOutKey: String,
                                            hasUserChosenPrivacy: Boolean): Boolean {
        return defaultSDKTagDelegate.hasUserChosenOptIn(explicitAnswerKey, optOutKey, hasUserChosenPrivacy)
    }

    override fun optIn() {
        trackingAllowed = true
        prefs.edit {
            putBoolean("com.calberio.tracking.tagManager.biOptedOut", false)
        }
    }

    /**
     * Only the flag and preference change; the periodic work enqueued in init stays scheduled.
     */
    override fun optOut() {
        trackingAllowed = false
        prefs.edit {
            putBoolean("com.calberio.tracking.tagManager.biOptedOut", true)
        }
    }

    override fun isOptedOut(): Boolean {
        return trackingAllowed.not()
    }


    override fun track(
        event: String,
        type: String?,
        tags: List<ISTag<*>>
    ) {
        // Events are dropped while opted out.
        if (!trackingAllowed) return

        // A fresh IO scope per call, tied to no lifecycle, so track returns at once.
        CoroutineScope(Dispatchers.IO).launch {
            sendTags(tags, event, this@BIDelegate)
        }
    }
}
