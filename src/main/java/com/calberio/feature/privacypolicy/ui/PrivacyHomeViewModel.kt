/*
 * Backs the privacy screen. It reads the opt-out status of each tracking SDK delegate from
 * SDKTagManager once, at construction, into the privacyOptions flow. The UI then toggles trackers
 * in that in-memory state. Nothing reaches the SDKs until saveAllTrackerStates or
 * markTrackerStatus pushes the states to the delegates, recording in preferences that each choice
 * was made explicitly. Acceptance of the terms (cgvu) is kept apart, in its own flow mirrored to
 * preferences.
 */
package com.calberio.feature.privacypolicy.ui

import android.content.SharedPreferences
import android.content.res.Resources
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import com.calberio.core.R
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.sharedextensions.replace
import java.util.Date
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class PrivacyHomeViewModel(
    resources: Resources,
    private val prefs: SharedPreferences,
    val sdkTagManager: SDKTagManager,
    val alert: PaulAlerts,
) : ViewModel() {

    /**
     * True only when the cgvu_url string resource is non-empty; it also gates the starting value
     * of cgvuAccepted.
     */
    val showCgvu = resources.getString(R.string.cgvu_url).isNotEmpty()
    /**
     * Starts false whenever showCgvu is false, whatever is stored in preferences.
     */
    val cgvuAccepted = MutableStateFlow(
        showCgvu && prefs.getBoolean("com.calberio.feature.privacypolicy.cgvu_accepted", false),
    )
    /**
     * Empty placeholder state, replaced by the loaded state during init.
     */
    val privacyOptions = MutableStateFlow(PrivacyViewState(false, persistentListOf(), persistentListOf()))
    /**
     * Fixed ids that updateTrackers walks; an id with no matching loaded tracker is skipped by
     * updateTracker.
     */
    private val allTrackers = listOf(
        PrivacyViewState.Tracker.BATCH,
        PrivacyViewState.Tracker.BI,
        PrivacyViewState.Tracker.MIXPANEL,
    )

    /**
     * Makes getFreshValues read the SDK status at most once per ViewModel instance.
     */
    private var wereFreshValuesAlreadyLoaded = false

    init {
        getFreshValues()
    }

    private fun getFreshValues() {
        if (wereFreshValuesAlreadyLoaded) return
        privacyOptions.update { getViewState() }
        wereFreshValuesAlreadyLoaded = true
    }

    /**
     * The preference is written asynchronously through apply, then the new value is published to
     * observers.
     */
    fun setCgvuAccepted(cgvu: Boolean) {
        prefs.edit { putBoolean("com.calberio.feature.privacypolicy.cgvu_accepted", cgvu) }
        cgvuAccepted.value = cgvu
    }

    /**
     * Forces every mandatory tracker in the current state to opted in, overriding any choice saved
     * just before.
     */
    fun enableMandatoryMarkers() {
        privacyOptions.value.mandatoryTrackers.forEach { tracker ->
            saveTrackerState(tracker.id, true)
        }
    }

    /**
     * Order matters: saveAllTrackerStates reads the state that updateTrackers has just written,
     * and the timestamp is stored only after the SDKs have been told.
     */
    fun markTrackerStatus(enable: Boolean) {
        updateTrackers(enable)
        saveAllTrackerStates()
        markInitialTrackerQuestionAnswered()
    }

    fun updateTrackers(enable: Boolean) {
        allTrackers.forEach { tracker -> updateTracker(tracker, enable) }
        // Set explicitly because updateTracker returns early without touching the flag when no
        // tracker matches, for example when every delegate is null.
        privacyOptions.update { it.copy(allTrackersEnabled = enable) }
    }

    /**
     * Unknown ids and absent delegates are ignored. The explicit-choice flag is committed
     * synchronously before the delegate's optIn or optOut is called.
     */
    private fun saveTrackerState(trackerId: String, activated: Boolean) {
        when (trackerId) {
            PrivacyViewState.Tracker.MIXPANEL -> {
                sdkTagManager.mixpanelDelegate?.let { mixpanelDelegate ->
                    prefs.edit(commit = true) {
                        putBoolean("com.calberio.tracking.tagManager.didMixpanelExplicitlyAcceptOrDeny", true)
                    }
                    if (activated) mixpanelDelegate.optIn() else mixpanelDelegate.optOut()
                }
            }

            PrivacyViewState.Tracker.BI -> {
                sdkTagManager.biDelegate?.let { biDelegate ->
                    prefs.edit(commit = true) {
                        putBoolean("com.calberio.tracking.tagManager.didISBIExplicitlyAcceptOrDeny", true)
                    }
                    if (activated) biDelegate.optIn() else biDelegate.optOut()
                }
            }

            PrivacyViewState.Tracker.BATCH -> {
                sdkTagManager.batchDelegate?.let { batchDelegate ->
                    prefs.edit(commit = true) {
                        putBoolean("com.calberio.tracking.tagManager.didBatchExplicitlyAcceptOrDeny", true)
                    }
                    if (activated) batchDelegate.optIn() else batchDelegate.optOut()
                }
            }
        }
    }

    /**
     * Mandatory trackers are applied last, so they end up opted in even if trackers lists them as
     * disabled.
     */
    fun saveAllTrackerStates() {
        privacyOptions.value.trackers.forEach { tracker ->
            saveTrackerState(tracker.id, tracker.enabled)
        }
        enableMandatoryMarkers()
    }

    fun updateTracker(
        trackerId: String,
        enable: Boolean,
    ) {
        val trackers = privacyOptions.value.trackers
        // An unknown id leaves the state untouched.
        val tracker = trackers.find { it.id == trackerId } ?: return
        val updatedTracker = tracker.copy(enabled = enable)
        val newTrackers = trackers
            .replace(updatedTracker) { it.id == trackerId }
        // For example, with batch on and bi off, updateTracker(bi, true) leaves every entry
        // enabled, so allTrackersEnabled becomes true; turning any one off again makes it false.
        privacyOptions.update {
            PrivacyViewState(
                allTrackersEnabled = newTrackers.all { it.enabled },
                trackers = newTrackers.toImmutableList(),
                mandatoryTrackers = it.mandatoryTrackers,
            )
        }
    }

    fun markInitialTrackerQuestionAnswered() {
        // Stores the current time in epoch milliseconds.
        prefs.edit { putLong("com.calberio.feature.privacypolicy.initialTrackersAsked", Date().time) }
    }

    private fun getViewState(): PrivacyViewState {
        val trackers = getTrackers()
        // On load the flag is true if any tracker is not opted out, so Batch on and Mixpanel off
        // gives true.
        return PrivacyViewState(
            allTrackersEnabled = trackers.any { it.enabled },
            trackers = trackers,
            mandatoryTrackers = getMandatoryTrackers(),
        )
    }

    /**
     * Builds one entry per delegate present, in Batch, BI, Mixpanel order. Each entry's enabled
     * flag is the negated opt-out status, and only Batch carries a description resource.
     */
    private fun getTrackers(): ImmutableList<PrivacyViewState.Tracker> {
        val trackers = mutableListOf<PrivacyViewState.Tracker>()
        sdkTagManager.batchDelegate?.let { batchDelegate ->
            trackers += PrivacyViewState.Tracker(
                id = PrivacyViewState.Tracker.BATCH,
                name = "Batch",
                enabled = !batchDelegate.isOptedOut,
                descriptionRes = com.calberio.feature.privacypolicy.R.string.privacy_tracker_batch_description,
            )
        }
        sdkTagManager.biDelegate?.let { biDelegate ->
            trackers += PrivacyViewState.Tracker(
                id = PrivacyViewState.Tracker.BI,
                name = "INSTANT-System BI",
                enabled = !biDelegate.isOptedOut,
            )
        }
        sdkTagManager.mixpanelDelegate?.let { mixpanelDelegate ->
            trackers += PrivacyViewState.Tracker(
                id = PrivacyViewState.Tracker.MIXPANEL,
                name = "MixPanel",
                enabled = !mixpanelDelegate.isOptedOut,
            )
        }
        return trackers.toImmutableList()
    }

    /**
     * Returns an empty immutable list, which updateTracker carries over unchanged.
     */
    private fun getMandatoryTrackers(): ImmutableList<PrivacyViewState.Tracker> = listOf<PrivacyViewState.Tracker>().toImmutableList()
}
