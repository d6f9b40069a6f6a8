/*
 * Keeps Firebase Remote Config fetched and passes it to use cases that may show a maintenance
 * page, a ticketing force-update page, onboarding or the privacy policy again. Callers attach a
 * lifecycle owner, then start a repeating fetch for the main activity, a repeating fetch after
 * fragment navigation, or a single fetch at startup. Every fetch runs in one main-thread scope
 * through a shared suspend function that waits for the Firebase task, reports "success" or
 * "error", and then lets the matching use cases read the config. A lifecycle stop cancels the
 * coroutines running in that scope.
 */
package com.`is`.android.infrastructure.config

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import com.`is`.android.R
import com.`is`.android.views.MainCalbeRio
import com.ncapdevi.fragnav.NavigationFragment
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FCMConfig(
        private val displayOnboardingAgainUseCase: DisplayOnboardingAgainUseCase,
        private val displayTicketingOnboardingAgainUseCase: DisplayTicketingOnboardingAgainUseCase,
        private val displayTicketingForceUpdatePageUseCase: DisplayTicketingForceUpdatePageUseCase,
        private val displayMaintenancePageUseCase: DisplayMaintenancePageUseCase,
        private val displayPrivacyPolicyAgainUseCase: DisplayPrivacyPolicyAgainUseCase
) : LifecycleObserver {

    /**
     * With a SupervisorJob, a failure in one launched fetch coroutine does not cancel the other
     * running loops; cancelling this job ends all of them at once.
     */
    private val job: CompletableJob = SupervisorJob()
    /**
     * Coroutines start on the main thread, and the Firebase completion listener also runs on the
     * main thread by default, so the use cases are called there.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + job)
    private val firebaseRemoteConfig: FirebaseRemoteConfig
    private val firebaseRemoteConfigOnce: FirebaseRemoteConfig
    private var navigationFetchJob: Job? = null

    init {
        // The no-argument getInstance() returns the default app's instance, so both fields refer
        // to the same object and share these settings and the XML defaults set below.
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        firebaseRemoteConfig.setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(REMOTE_CONFIG_FETCH_DELAY)
            .build())
        firebaseRemoteConfigOnce = FirebaseRemoteConfig.getInstance()
        firebaseRemoteConfigOnce.setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(REMOTE_CONFIG_FETCH_DELAY)
            .build())
        // Defaults give the use cases values to read before any fetch succeeds or after a fetch
        // fails.
        firebaseRemoteConfigOnce.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    /**
     * Must be called before fetching so that a stop event can cancel the running loops.
     */
    fun attachLifecycle(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onPause() {
        // Only the children are cancelled, so the job stays active and coroutines launched in
        // uiScope after a stop still run.
        job.cancelChildren()
    }
    
    /**
     * Each call starts a new endless loop, so calling it twice leaves two loops fetching side by
     * side.
     */
    fun fetchRemoteConfigLoop(mainCalbeRio: MainCalbeRio) {
        Timber.d("Fetching Firebase remote config")
        internalFetchRemoteConfig { status ->
            Timber.d("Firebase remote config fetch : $status")
            handleMaintenanceConfig(mainCalbeRio)
        }
    }

    fun fetchRemoteConfigOnce(mainCalbeRio: MainCalbeRio) {
        Timber.d("Fetching firebase remote config at startup, without a loop.")
        // The status string is ignored here; the onboarding and privacy-policy use cases run after
        // either outcome.
        uiScope.launch {
            fetchRemoteConfig(onFetched = {
                handleShowOnboardingAgain(mainCalbeRio)
                handleShowPrivacyPolicyAgain(mainCalbeRio)
            }, fetchOnce = true)
        }
    }

    fun fetchRemoteConfig(navigationFragment: NavigationFragment) {
        Timber.d("Fetching Firebase remote config after navigation on a fragment.")
        navigationFetchJob?.cancel()
        navigationFetchJob = internalFetchRemoteConfig { status ->
            Timber.d("Firebase remote config fetch : $status")
            handleTicketingMinAppVersionConfig(navigationFragment)
            handleShowTicketingOnboardingAgain(navigationFragment)
        }
    }

    private fun handleShowOnboardingAgain(mainCalbeRio: MainCalbeRio): Result<DisplayOnboardingAgainUseCase.ShownStatus> = displayOnboardingAgainUseCase(firebaseRemoteConfig, mainCalbeRio)

    private fun handleShowTicketingOnboardingAgain(navigationFragment: NavigationFragment): Result<DisplayTicketingOnboardingAgainUseCase.ShownStatus> = displayTicketingOnboardingAgainUseCase(firebaseRemoteConfig, navigationFragment)
    
    private fun handleShowPrivacyPolicyAgain(mainCalbeRio: MainCalbeRio): Result<DisplayPrivacyPolicyAgainUseCase.ShownStatus> = displayPrivacyPolicyAgainUseCase(firebaseRemoteConfig, mainCalbeRio)

    private fun handleMaintenanceConfig(mainCalbeRio: MainCalbeRio): Result<Unit> = displayMaintenancePageUseCase(firebaseRemoteConfig, mainCalbeRio)
    
    private fun handleTicketingMinAppVersionConfig(navigationFragment: NavigationFragment): Result<Unit> = displayTicketingForceUpdatePageUseCase(firebaseRemoteConfig, navigationFragment)

    /**
     * The delay counts from the end of each fetch. For example, 900 s times 1000 gives 900000 ms,
     * which is 15 minutes between fetches.
     */
    private fun internalFetchRemoteConfig(onFetched: (status: String) -> Unit): Job = uiScope.launch {
        while (true) {
            fetchRemoteConfig(onFetched)
            delay(REMOTE_CONFIG_FETCH_DELAY * 1000)
        }
    }

    /**
     * suspendCoroutine is not cancellable, so the caller stays suspended until the Firebase task
     * completes, even after the job is cancelled.
     */
    private suspend fun fetchRemoteConfig(onFetched: (status: String) -> Unit, fetchOnce: Boolean = false) = suspendCoroutine<Unit> { continuation ->
        (if (fetchOnce) firebaseRemoteConfigOnce else firebaseRemoteConfig).fetchAndActivate().addOnCompleteListener {
            if (it.isSuccessful) {
                onFetched("success")
            } else {
                onFetched("error")
            }
            // Resuming only after onFetched returns means the loop's delay starts after the use
            // cases have run.
            continuation.resume(Unit)
        }
    }

    companion object {
        //toggle maintenance page
        const val IS_MAINTENANCE_PAGE_ENABLED = "IS_MAINTENANCE_PAGE_ENABLED"
        //force upgrade on ticketing
        const val TICKETING_MIN_ANDROID_APP_VERSION_ENABLED = "TICKETING_MIN_ANDROID_APP_VERSION_ENABLED"
        const val TICKETING_MIN_ANDROID_APP_VERSION = "TICKETING_MIN_ANDROID_APP_VERSION"
        const val FORCE_UPDATE_DISPLAYED = "FORCE_UPDATE_DISPLAYED"
        //urls
        const val IS_MAINTENANCE_PAGE_URL = "IS_MAINTENANCE_PAGE_URL"
        //onboarding dates
        const val FORCE_SHOW_ONBOARDING_DATE = "ANDROID_FORCE_SHOW_ONBOARDING_DATE"
        const val FORCE_SHOW_PRIVACY_POLICY_DATE = "FORCE_SHOW_PRIVACY_POLICY_DATE"
        const val FORCE_SHOW_TICKETING_ONBOARDING_DATE = "ANDROID_FORCE_SHOW_TICKETING_ONBOARDING_DATE"
        //dialogs tag
        const val TICKETING_DIALOG_TAG = "TICKETING_DIALOG_TAG"
        /**
         * Used in seconds both as the minimum fetch interval and, multiplied by 1000, as the loop
         * delay. This keeps each loop pass from being served only the cached values.
         */
        private const val REMOTE_CONFIG_FETCH_DELAY = 900L
        private const val REMOTE_DEBUG_CONFIG_FETCH_DELAY = 20L
    }
}
