/*
 * Drives the main activity's startup and background refresh work. When the view model is built,
 * its init block starts collecting the disruption-count, menu, user and unread-notification flows
 * into LiveData and StateFlow fields that views observe. launchStartFlow builds the ordered list
 * of start screens and hands it to a callback. configureAppStart loads the network and, on its
 * first emission only, launches favourites migration, launch news, alerting, data checks, periodic
 * cleanup and disruption and line fetches. The remaining public methods are separate entry points
 * the activity calls for guiding, push tokens, freshness reloads and favourite schedules.
 */
package com.`is`.android.views

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.dropbox.android.external.store4.StoreRequest
import com.dropbox.android.external.store4.StoreResponse
import com.google.gson.Gson
import com.calberio.core.util.configuration.LocaleHelper
import com.calberio.core.util.coroutines.task
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.feature.interop.auth.GetAuthenticatedUserUseCase
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.feature.interop.bilettique.IPaymentCompleted
import com.calberio.feature.interop.instantbase.notifcations.GetUnreadNotificationCountFlowUseCase
import com.calberio.feature.interop.instantbase.notifcations.NotificationCountUpdater
import com.calberio.feature.interop.maaspro.CheckRealmSettingsFreshnessUseCase
import com.calberio.features.MaasPro
import com.calberio.features.domain.NavigateToTripSearchFragmentUseCase
import com.calberio.features.getRawFragmentWithName
import com.calberio.features.hasFeature
import com.calberio.log.Timber
import com.calberio.menu.menu.domain.GetMenuUseCase
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.menu.MenuIdentifier
import com.calberio.model.menu.MenuItem
import com.calberio.repository.core.data.transport.NetworkRepository
import com.calberio.repository.core.data.transport.model.AppNetworkManagerImpl
import com.calberio.repository.core.layouts.data.LayoutsRepository
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.Contents
import com.`is`.android.data.launchnews.LaunchNewsRepository
import com.`is`.android.data.local.ManagerInterface
import com.`is`.android.domain.alerting.AlertingCompat
import com.`is`.android.domain.favorites.BuildVersionManager
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.domain.favorites.getFavSchedules
import com.`is`.android.domain.favorites.HandleFavoriteScheduleClickUseCase
import com.`is`.android.domain.layout.CheckLayoutFreshnessUseCase
import com.`is`.android.domain.shortcuts.AppShortcutUpdater
import com.`is`.android.domain.usecases.user.UserConnectedUseCase
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import com.`is`.android.domain.usecases.user.UserDisconnectedUseCase
import com.`is`.android.infrastructure.fcm.UpdatePushTokenUseCase
import com.`is`.android.sharedextensions.getSharedBool
import com.`is`.android.views.disruptions.DisruptionAutocleanWorker
import com.`is`.android.views.favorites.ClearFavoritesAndMigrateLines
import com.ncapdevi.fragnav.NotificationState
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectIndexed
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/* =========================
   ViewModel
   ========================= */

class MainActivityViewModel(
        private val resources: Resources,
        startFlowDelegate: StartFlowDelegate,
        resourcesDelegate: ResourcesDelegate,
        notificationCountUpdater: NotificationCountUpdater,
        menuItems: GetMenuUseCase,
        val sdkTagManager: SDKTagManager,
        val locationClient: FusedLocationClient,
        private val workManager: WorkManager,
        private val updatePushTokenUseCase: UpdatePushTokenUseCase,
        private val checkLayoutFreshnessUseCase: CheckLayoutFreshnessUseCase,
        private val checkRealmSettingsFreshnessUseCase: CheckRealmSettingsFreshnessUseCase?,
        private val clearFavoritesAndMigrateLines: ClearFavoritesAndMigrateLines,
        private val sharedPreferences: SharedPreferences,
        val navigator: NavigateToTripSearchFragmentUseCase,
        getUserUseCase: GetUserUseCase,
        getNotificationCount: GetUnreadNotificationCountFlowUseCase?,
        userConnectedUseCase: UserConnectedUseCase,
        userDisconnectedUseCase: UserDisconnectedUseCase,
        private val favoritesManager: FavoritesManager,
        private val onFavoriteScheduleClick: HandleFavoriteScheduleClickUseCase
) : ViewModel(),
        StartFlowDelegate by startFlowDelegate,
        ResourcesDelegate by resourcesDelegate,
        KoinComponent {

    /* =========================
       Injected helpers
       ========================= */
    private val appNetworkManager: AppNetworkManagerImpl by inject()
    /**
     * Source of the network store that loadNetwork may clear before a fresh read.
     */
    private val networkRepo: NetworkRepository by inject()
    internal val favoriteManager: FavoritesManager by inject()
    /**
     * injectOrNull yields null when Koin has no definition for JourneyRepository, so users of this
     * field must handle null.
     */
    internal val journeyRepository: JourneyRepository? by getKoin().injectOrNull()
    private val launchNewsRepository: LaunchNewsRepository by inject()
    /**
     * Supplies the io, main and computation dispatchers for most launches here;
     * updateTokenToServer and reloadThingsThatNeedToBeFresh use Dispatchers.IO directly instead.
     */
    private val dispatcherProvider: CoroutinesDispatcherProvider by inject()
    private val getUser: GetAuthenticatedUserUseCase by inject()

    /* =========================
       Events / State exposed to Views
       ========================= */

    private val _startFlowDoneEvent = MutableLiveData<Event<Unit>>()
    /**
     * Fired by markStartFlowAsDone, right after isStartFlowDone is set.
     */
    val startFlowDoneEvent: LiveData<Event<Unit>> = _startFlowDoneEvent
    var fragmentsToInitialize: List<Fragment>? = null
    var canInitialiseFragments: Boolean = true

    private val _launchNewsEvent = MutableLiveData<Event<String>>()
    /**
     * Carries the value returned by hasNewsImage, and only when the has_launch_news resource is
     * true.
     */
    val launchNewsEvent: LiveData<Event<String>> get() = _launchNewsEvent

    /**
     * Fed by setting its value in the init block, so every state from notificationCountUpdater
     * produces a new Event.
     */
    private val _disruptionCounter = MediatorLiveData<Event<NotificationState>>()
    val disruptionCounter: LiveData<Event<NotificationState>> get() = _disruptionCounter

    private val _startGuiding = MutableLiveData<Event<Unit>>()
    val startGuiding: LiveData<Event<Unit>> get() = _startGuiding

    private val _requestAppRelaunch = MutableLiveData<Event<Unit>>()
    val requestAppRelaunch: LiveData<Event<Unit>> = _requestAppRelaunch

    /** should check if device is rooted and perform relative action */
    private val rootedDeviceDetected = MutableLiveData<Event<Unit>>()
    /**
     * Set by launchStartFlow when isDeviceAllowed returns false; the start screens are then not
     * built.
     */
    val rootedDeviceDetectedEvent: LiveData<Event<Unit>> get() = rootedDeviceDetected

    // Payments
    private val paymentCompletedService: IPaymentCompleted? by getKoin().injectOrNull()
    /**
     * Null when no IPaymentCompleted binding exists; read once while the view model is
     * constructed.
     */
    val paymentCompleted: LiveData<Event<Unit>>? = paymentCompletedService?.liveData

    /**
     * Starts false and is set by the menu coroutine in init, so disruption states that arrive
     * before that coroutine finishes never reach the menu card.
     */
    var hasDisruptionMenuItem: Boolean = false

    /**
     * Set when a matching card is found, either at top level or inside a CardGroup; while it stays
     * null, setMenuDistributionCounter changes nothing.
     */
    var trafficInfoMenuItem: MenuItem.Card? = null

    /**
     * Read from resources at construction and passed to the menu use case to select the menu
     * configuration.
     */
    private val menuVersion: Int =
            resources.getInteger(com.calberio.menu.R.integer.menu_configuration_version)

    var isStartFlowDone: Boolean = false

    /**
     * Starts false, so a first emission of a null user counts as no change and triggers no
     * disconnect call.
     */
    private val _userConnected = MutableStateFlow(false)
    val userConnected: StateFlow<Boolean> get() = _userConnected
    private val _notificationCount = MutableStateFlow(0)
    val notificationCount: StateFlow<Int> get() = _notificationCount

    /**
     * Lazy, so the resource is first read when finishLoadingNetwork runs.
     */
    private val hasLaunchNews: Boolean by lazy {
        resources.getBoolean(com.calberio.core.R.bool.has_launch_news)
    }

    /* =========================
       Init block (orchestration)
       ========================= */
    init {
        // Runs before any of the collectors below are started.
        initializeDefaultPreferences()

        // Notifications / Disruptions counter
        notificationCountUpdater.invoke()
            .onEach { newState ->
                _disruptionCounter.value = Event(newState)
                // Example: a Number state of 3 posts Event(Number(3)) and, once the menu card is
                // known, sets its badge to 3.
                if (hasDisruptionMenuItem) setMenuDistributionCounter(newState)
            }
            .launchIn(viewModelScope)

        // Menu discovery → sets hasDisruptionMenuItem
        viewModelScope.launch {
            // Either identifier counts as the disruption entry in the menu.
            val targets = listOf(
                    MenuIdentifier.TRAFFIC_INFO,
                    MenuIdentifier.DISRUPTIONS
            )
            // first() takes only the menu's first emission, so later menu updates never recompute
            // the flag; any stops at the first item that matches.
            hasDisruptionMenuItem = menuItems.invoke(menuVersion)
                    .first()
                    .any {
                        when (it) {
                            is MenuItem.CardGroup -> {
                                // Example: a CardGroup holding a Card with DISRUPTIONS matches
                                // here, sets trafficInfoMenuItem and makes the flag true.
                                val cardItem = it.items.find { item ->
                                    item is MenuItem.Card && item.menuIdentifier in targets
                                }
                                if (cardItem != null) {
                                    // The find predicate already required a Card, so the cast
                                    // holds.
                                    trafficInfoMenuItem = cardItem as MenuItem.Card
                                }
                                cardItem != null
                            }
                            is MenuItem.Card -> (it.menuIdentifier in targets).also { found ->
                                if (found) trafficInfoMenuItem = it
                            }
                            else -> false
                        }
                    }
        }

        // User connectivity flow
        getUserUseCase.invoke()
            .onEach { userInfo ->
                val isConnectedPrevious = userConnected.value
                // Connected means the user flow emitted a non-null value.
                _userConnected.value = userInfo != null
                // Only transitions call the use cases: false to true calls userConnectedUseCase
                // once, and repeated non-null emissions call nothing.
                if (isConnectedPrevious != _userConnected.value) {
                    if (_userConnected.value) {
                        userConnectedUseCase.invoke()
                    } else {
                        userDisconnectedUseCase.invoke()
                    }
                }
            }
            .launchIn(viewModelScope)

        // Unread notifications count
        getNotificationCount?.invoke(false)
            ?.onEach { _notificationCount.value = it }
            ?.launchIn(viewModelScope)
    }

    /**
     * Implements ManagerInterface without overriding anything, so the manager calls below get a
     * callback that relies only on the interface's own members.
     */
    private val listener = object : ManagerInterface {}

    /* =========================
       Startup flow & orchestration
       ========================= */

    /**
     * Orchestrates the launch flow:
     * 1) rooted check
     * 2) build fragments to show in order
     * 3) append the start-flow-done fragment + optional AroundMe accessible
     * 4) reverse the order
     */
    fun launchStartFlow(context: Context, onSuccess: (List<Fragment>) -> Unit) {
        // The device check comes first; when it fails no coroutine is launched and onSuccess is
        // never called.
        if (!isDeviceAllowed()) {
            rootedDeviceDetected.value = Event(Unit)
            return
        }
        viewModelScope.launch {
            // Each tryShowing step yields a Fragment or null, and nulls are skipped, so only the
            // needed screens are added, in this order.
            val fragmentsToShow = mutableListOf<Fragment>().apply {
                tryShowingFakeSplashScreen()?.let { add(it) }
                tryShowingTrackerAcceptanceScreen()?.let { add(it) }
                tryShowingOnBoarding()?.let { add(it) }
                tryShowingMaasProCode()?.let { add(it) }
                tryShowingAuthenticationScreen()?.let { add(it) }
                tryShowingConfiguration()?.let { add(it) }
                tryShowingFavorites()?.let { add(it) }
                // The start-flow-done fragment is always added, after every optional screen.
                add(markStartFlowDone())
                // Appended after the done fragment, so after reversal it comes first.
                showAroundMeAccessibleIfNeeded(this, context)
            }.reversed()
            // Runs on viewModelScope's main dispatcher, so the callback may touch views.
            onSuccess(fragmentsToShow)
        }
    }

    suspend fun configureAppStart(context: Context) {
        // Only the first network emission (index 0) triggers finishLoadingNetwork; later
        // emissions, such as a refreshed value following a cached one, are collected but ignored,
        // and this call keeps suspending while the flow emits.
        loadNetwork().collectIndexed { index, network ->
            if (index == 0) {
                finishLoadingNetwork(network.id, context)
            }
        }
    }

    private fun showAroundMeAccessibleIfNeeded(fragmentsToShow: MutableList<Fragment>, context: Context) {
        // Defaults to false when the preference has never been stored.
        val showAccessibleAroundMe = context.getSharedBool(
                "pref_display_for_disabled_aroundme_onlaunch",
                false
        )
        if (showAccessibleAroundMe) {
            // The class is looked up by name and instantiated reflectively with newInstance, which
            // needs a no-argument constructor.
            val accessibleFragmentClass =
                    getRawFragmentWithName("com.calberio.homearoundme.ui.accessibility.AroundMeAccessibleFragment")
            fragmentsToShow.add(accessibleFragmentClass.newInstance())
        }
    }

    /**
     * Loads the network, forcing a single fresh reload when force_refresh_network is set.
     */
    suspend fun loadNetwork(): Flow<AppNetwork> {
        // Once FORCE_REFRESH_DONE is stored as true, the forced reload is skipped on every later
        // launch until preferences are cleared.
        val forceRefreshDone = sharedPreferences.getBoolean("FORCE_REFRESH_DONE", false)
        val flow = if (resources.getBoolean(com.`is`.android.R.bool.force_refresh_network) && !forceRefreshDone) {
            // commit = true writes synchronously, so the reset network key and the done flag are
            // stored before the store is cleared and reloaded.
            sharedPreferences.edit(commit = true) {
                putInt("KEY_NETWORK", resources.getInteger(com.calberio.core.R.integer.KEY_NETWORK))
                putBoolean("FORCE_REFRESH_DONE", true)
            }
            val store = networkRepo.getNetwork()
            // Clearing the cached entry for key Unit means the forced load cannot fall back on old
            // data.
            store.clear(Unit)
            networkRepo.getNetwork().stream(StoreRequest.fresh(Unit))
        } else {
            // A cached request with refresh = true can emit the stored network and then a fetched
            // one, which is why configureAppStart acts on index 0 only.
            networkRepo.getNetwork().stream(StoreRequest.cached(Unit, refresh = true))
        }
        // Loading and error responses are dropped; only Data values reach callers.
        return flow
                .filterIsInstance<StoreResponse.Data<AppNetwork>>()
                .map { it.value }
    }

    /* =========================
       Guiding
       ========================= */

    fun onGuidingArgsCreated() {
        // Each call posts a new Event, so observers start guiding once per call.
        _startGuiding.value = Event(Unit)
    }

    /* =========================
       Launch tasks & fetches
       ========================= */

    private suspend fun finishLoadingNetwork(networkId: Int, context: Context) {
        // Launched on io and not awaited, so the steps below run without waiting for the
        // migration.
        clearFavoritesAndLinesIfNeeded(context)
        // LiveData.value must be set on the main thread, hence the switch to the main dispatcher
        // before posting the news event.
        if (hasLaunchNews) withContext(dispatcherProvider.main) {
            launchNewsRepository.hasNewsImage()?.let { _launchNewsEvent.value = Event(it) }
        }
        // Alerting, data check, cleanup scheduling and disruptions each start their own work and
        // return without waiting for it.
        fetchAlerting(context)
        checkData()
        registerRegularDisruptionCleanJob()
        fetchDisruptions(networkId)
        // Runs synchronously in the caller's coroutine, after the background work above has been
        // started.
        BuildVersionManager.getInstance(context).onUpgrade()

        // Lines are fetched only when the fetch_lines_at_start resource is true.
        if (resources.getBoolean(com.`is`.android.R.bool.fetch_lines_at_start)) {
            fetchLines(context)
        }
    }

    private fun fetchDisruptions(networkId: Int) {
        // Skipped when the network has the DISABLE_LINEDISRUPTIONS option; otherwise the body runs
        // on io with the id from the first network emission.
        if (!Contents.get().network.hasOption("DISABLE_LINEDISRUPTIONS")) {
            viewModelScope.launch(dispatcherProvider.io) { fetchDisruptionsBody(networkId) }
        }
    }

    private fun fetchAlerting(context: Context) {
        viewModelScope.launch(dispatcherProvider.io) {
            // The callback first checks for a locale change, then refreshes alerting as a task.
            AlertingCompat.getSubscriptionsOrInitSubscriber(context) {
                // update Subscriber ID if necessary
                updateSubscriberIfNeeded(context)
                // success and error store on the current network whether the alerting refresh
                // worked, so other code can read that flag.
                viewModelScope.task {
                    request {
                        appNetworkManager.fetchAlerting()
                    }
                    success {
                        val network = Contents.get().network
                        network.setFetchAlertingUpdated(true)
                    }
                    error {
                        val network = Contents.get().network
                        network.setFetchAlertingUpdated(false)
                    }
                }
            }
        }
    }

    private fun updateSubscriberIfNeeded(context: Context) {
        // detects a language change to update the alerting subscriber
        if (!context.resources.getBoolean(com.`is`.android.R.bool.multilang_it_notifcation))
            return
        viewModelScope.launch(dispatcherProvider.computation) {
            // The stored value is a language index as a string; "-1" is used when nothing was
            // stored.
            val previous = sharedPreferences.getString("pref_previously_saved_app_locale_language", "-1") ?: "-1"
            val actualLocale = Locale.getDefault()
            // When the locale for the stored index differs from the current default, the
            // subscriber is updated and the current index is stored, so the next launch with the
            // same locale does nothing.
            if (LocaleHelper.localeFromLanguageSelector(context, previous.toInt()) != actualLocale) {
                Timber.d("locale changed, update token")
                AlertingCompat.updateSubscriber(context, true)
                // mark applied
                sharedPreferences.edit {
                    putString(
                            "pref_previously_saved_app_locale_language",
                            LocaleHelper.getDefaultLocaleIndex(sharedPreferences, context.resources).toString()
                    )
                }
            }
        }
    }

    private fun clearFavoritesAndLinesIfNeeded(context: Context) {
        viewModelScope.launch(dispatcherProvider.io) {
            clearFavoritesAndMigrateLines.invoke(context)
        }
    }

    private fun fetchLines(context: Context) {
        // The view model itself is passed along to fetchLinesBody.
        viewModelScope.launch(dispatcherProvider.io) { fetchLinesBody(context, this@MainActivityViewModel) }
    }

    private fun fetchParks() {
        // The park list is cleared before the new call so the result does not mix with earlier
        // parks.
        Contents.get().parkManager.clear()
        Contents.get().parkManager.callParks(listener)
    }

    private fun fetchRideSharingParks() {
        // Uses the shared listener like the other manager calls below.
        Contents.get().parkManager.callRideSharingParks(listener)
    }

    private fun fetchParkAndRides() {
        Contents.get().parkManager.callParkAndRide(listener)
    }

    private fun fetchAirports(context: Context) {
        Contents.get().airportManager.callAirports(context, listener)
    }

    private fun fetchBikeStations(context: Context) {
        Contents.get().bikeSharingStationManager.callBikes(context, listener)
    }

    private fun fetchCarSharing(context: Context) {
        Contents.get().carSharingStationManager.callCars(context, listener)
    }

    private fun checkData() {
        // REPLACE cancels any pending check_data run and enqueues this one, so repeated starts
        // keep at most one queued check.
        workManager.enqueueUniqueWork(
                "check_data",
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.from(CheckDataWorker::class.java)
        )
    }

    private fun registerRegularDisruptionCleanJob() {
        // With KEEP, an already enqueued periodic work is left in place, so the 7-day period is
        // not restarted on each start.
        viewModelScope.launch {
            // The goal is to call DisruptionAutocleanWorker every 24*7 hours
            workManager.enqueueUniquePeriodicWork(
                    "disruption-autoclean-periodic",
                    ExistingPeriodicWorkPolicy.KEEP,
                    PeriodicWorkRequest
                            .Builder(
                                    DisruptionAutocleanWorker::class.java,
                                    7,
                                    TimeUnit.DAYS
                            )
                            .build()
            )
        }
    }

    /* =========================
       Push / FCM / Layout / Realm
       ========================= */

    fun updateTokenToServer(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // The push token use case is called with null as its second argument, on
            // Dispatchers.IO.
            updatePushTokenUseCase(context, null)
        }
    }

    fun reloadThingsThatNeedToBeFresh(context: Context) {
        // Both the freshness checks and the shortcut update run only when the MaasPro feature is
        // enabled.
        if (!hasFeature(context, MaasPro)) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val layoutStateIsNeedsReload =
                    checkLayoutFreshnessUseCase() == CheckLayoutFreshnessUseCase.State.NeedsReload
            // When the realm use case is null, null never equals NeedsReload, so the layout result
            // alone decides.
            val realmSettingsStateIsNeedsReload =
                    checkRealmSettingsFreshnessUseCase?.invoke() == CheckRealmSettingsFreshnessUseCase.State.NeedsReload

            if (layoutStateIsNeedsReload || realmSettingsStateIsNeedsReload) {
                // postValue is needed because this coroutine runs on the IO dispatcher.
                _requestAppRelaunch.postValue(Event(Unit))
            }
        }
        // Starts right away, without waiting for the freshness checks above.
        AppShortcutUpdater(
                get<LayoutsRepository>(),
                get<Gson>()
        ).invoke(context).launchIn(viewModelScope)
    }

    /* =========================
       Internal helpers
       ========================= */

    fun markStartFlowAsDone() {
        // The flag is set before the event, so observers already see isStartFlowDone as true.
        isStartFlowDone = true
        _startFlowDoneEvent.value = Event(Unit)
    }

    private fun setMenuDistributionCounter(newState: NotificationState) {
        // Example: Number(5) gives 5; any other state gives 0, which clears the badge count.
        val count = when (newState) {
            is NotificationState.Number -> newState.value
            else -> 0
        }
        val menuItem = trafficInfoMenuItem
        // Does nothing when no card was found or the card has no target.
        menuItem?.target?.setNotificationCount(count)
    }

    /* =========================
       Favorites
       ========================= */

    fun openFavoriteSchedule(id: String, activity: MainCalbeRio) {
        viewModelScope.launch(dispatcherProvider.io) {
            // Favourite schedules are read on io and matched by id; with no match, schedule is
            // null.
            val schedule = favoritesManager.getFavSchedules().find { it.id == id }
            // The click handler runs on the main dispatcher and only when a schedule was found.
            withContext(dispatcherProvider.main) {
                schedule?.let { @Suppress("UNCHECKED_CAST") onFavoriteScheduleClick(it as IFavoriteSchedule<Any>, false, activity) }
            }
        }
    }
}
