/*
 * The app's Application, named in the manifest: starts Koin with the Android context and every
 * Koin module of the program, before any screen asks for its dependencies. WorkManager (which
 * core's Koin module hands out) takes its configuration from here on first use, as the library's
 * own start-up initializer is not run.
 */
package com.`is`.android

import android.app.Application
import androidx.work.Configuration
import com.calberio.android.eticketing.koin.deviceConfigModule
import com.calberio.android.mticket.qrcode.koin.qrCodeModule as ticketingProofModules
import com.calberio.commonservices.google.koin.locationModule
import com.calberio.core.koin.coreModule
import com.calberio.design.compose.ui.designModule
import com.calberio.firebaseremoteconfig.koin.firebaseConfigModule
import com.calberio.feature.recognizer.koin.qrCodeModule
import com.calberio.repository.journey.koin.journeyRepositoryModule
import com.calberio.vision.google.koin.visionModule
import com.calberio.location.google.koin.geofenceModule
import com.calberio.messaging.google.koin.messagingModule
import com.calberio.bicollector.koin.biCollectorModule
import com.calberio.core.koin.networkModules
import com.calberio.repository.bicollector.koin.biCollectorRepositoryModule
import com.calberio.performance.google.koin.performanceModule
import com.calberio.toggling.koin.togglingModule
import com.calberio.sdktagmanager.koin.sdkTagManagerModule
import com.calberio.mixpanel.google.koin.mixpanelModule
import com.calberio.mixpanelcollector.koin.mixPanelCollectorModule
import com.calberio.menu.bottommenu.koin.bottomMenuModule
import com.calberio.menu.koin.menuModule
import com.calberio.menu.koin.menuRepositoryModule
import com.calberio.menu.settings.settingsModule
import com.`is`.android.domain.alerting.alertingModule
import com.calberio.onboarding.koin.onBoardingModule
import com.calberio.feature.privacypolicy.koin.privacyPolicyModule
import com.`is`.android.views.mainActivityModule
import com.calberio.batchcollector.koin.batchCollectorModule
import com.`is`.android.views.launchnews.launchNewsModule
import com.`is`.android.koin.remoteDataSourceModule
import com.calberio.authentication.koin.authenticationModules
import com.calberio.batch.koin.batchModule
import com.calberio.feature.interop.batch.BatchSDK
import com.calberio.repository.address.koin.addressRepositoryModule
import com.calberio.repository.core.koin.coreModules
import com.calberio.repository.route.koin.routeRepoModule
import com.calberio.route.koin.avoidLineModule
import com.calberio.route.koin.avoidStopModule
import com.calberio.route.koin.routeModule
import com.calberio.route.koin.settings as journeySettingsModule
import com.calberio.route.koin.subscriptionsModule
import com.calberio.instantbase.actions.koin.actionHandlersModule
import com.calberio.instantbase.actions.koin.actionRepositoriesModule
import com.calberio.payment.koin.paymentDocumentsModule
import com.`is`.android.views.user.userModule
import com.`is`.android.views.schedules.nextdepartures.nextDeparturesModule
import com.`is`.android.views.schedules.scheduleModule
import com.`is`.android.views.passwordreset.updatePasswordModule
import com.`is`.android.views.passwordreset.passwordchanged.passwordChangedModule
import com.calberio.repository.place.koin.placeModule
import com.calberio.repository.searchplace.koin.placeModule as searchPlaceModule
import com.`is`.android.favorites.koin.favoriteModule
import com.`is`.android.domain.usecases.geocodingModule
import com.calberio.search.koin.searchModule
import com.calberio.search.koin.recentItemsModule
import com.calberio.search.koin.deleteSearchItemByIdModule
import com.calberio.search.koin.updateLocalPlacesModule
import com.calberio.homearoundme.koin.homeAroundMeMapModule
import com.calberio.homearoundme.koin.homeAroundMeModule
import com.calberio.homearoundme.koin.homeWidgets
import com.calberio.homearoundme.koin.proximityRepositoryModule
import com.calberio.repository.aroundme.v2.koin.aroundMeV2RepositoryModule
import com.calberio.maps.koin.mapFragmentModule
import com.`is`.android.views.favorites.koin.legacyFavoritesModule
import com.`is`.android.views.favorites.koin.favoriteViewsModule
import com.`is`.android.views.disruptions.disruptionsModule
import com.`is`.android.views.thematicmap.thematicMapModule
import org.koin.android.ext.koin.androidContext
import com.`is`.android.domain.home.homeDomainModule
import com.`is`.android.views.schedules.favoritesv2.favoriteNextDepartureModule
import com.`is`.android.views.guiding.guidingModule
import com.`is`.android.views.guiding.ttsHelperModule
import com.`is`.android.nornetor.nornetorModule
import com.`is`.android.views.roadmapv2.roadMapModule
import com.`is`.android.views.home.koin.mapLineModule
import com.calberio.feature.transport.transportModule
import com.`is`.android.views.othermodes.koin.otherModesModule
import com.`is`.android.views.ridesharing.RideSharingModule
import com.`is`.android.views.userjourneys.koin.userJourneysModule
import com.`is`.android.views.serveractionviews.serverActionViewModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module

/**
 * Declared open, so a subclass can stand in for it. A subclass that overrides onCreate has to call
 * this one, or Koin is never started and every later lookup fails. Implementing
 * Configuration.Provider is what lets WorkManager ask this object for its settings.
 */
open class MainApplication : Application(), Configuration.Provider {

    /**
     * A new Configuration is built on each read. It sets nothing, so WorkManager runs with the
     * library's default executor, worker factory and logging level.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    /**
     * Runs once per process before any activity, service or receiver is created, which is why the
     * whole dependency graph is assembled here.
     */
    override fun onCreate() {
        // Called first so that the platform's own Application setup finishes before Koin or any
        // SDK touches this context.
        super.onCreate()
        // One Koin per process; a new Application in the same process (each Robolectric test
        // creates one) replaces the previous container instead of failing.
        stopKoin()
        // startKoin returns the KoinApplication, and its koin container resolves BatchSDK straight
        // away and calls init with this Application. That step comes after every module is loaded,
        // because get fails unless some module in appModules defines BatchSDK, and an exception
        // there aborts onCreate.
        startKoin {
            // Registers this Application in the container, so androidContext() and
            // androidApplication() inside module definitions, such as appModule's
            // FusedLocationClient and ImageLoader, return it.
            androidContext(this@MainApplication)
            // All modules are loaded in the order of the list. Definitions declared with single in
            // appModule are still built only when first requested, not at this call.
            modules(appModules)
        }.koin.get<BatchSDK>().init(this)
    }

    /**
     * Kept in the companion object so the list is built once per class load and can be read
     * without a MainApplication instance. Entries written with the spread operator, such as
     * networkModules and routeModule, are lists of modules that are flattened into this one list.
     */
    companion object {
        /** Every Koin module of the program; each area adds its modules here as it joins. */
        val appModules: List<Module> = listOf(
            coreModule,
            deviceConfigModule,
            locationModule,
            geofenceModule,
            messagingModule,
            performanceModule,
            visionModule,
            qrCodeModule,
            togglingModule,
            firebaseConfigModule,
            sdkTagManagerModule,
            mixPanelCollectorModule,
            mixpanelModule,
            mainActivityModule,
            appModule,
            batchCollectorModule,
            launchNewsModule,
            onBoardingModule,
            bottomMenuModule,
            menuRepositoryModule,
            menuModule,
            settingsModule,
            alertingModule,
            privacyPolicyModule,
            designModule,
            remoteDataSourceModule,
            *networkModules.toTypedArray(),
            *coreModules.toTypedArray(),
            biCollectorRepositoryModule,
            biCollectorModule,
            journeyRepositoryModule,
            routeRepoModule,
            *authenticationModules.toTypedArray(),
            addressRepositoryModule,
            batchModule,
            updatePasswordModule,
            passwordChangedModule,
            nextDeparturesModule,
            scheduleModule,
            paymentDocumentsModule,
            actionHandlersModule,
            actionRepositoriesModule,
            placeModule,
            favoriteModule,
            searchPlaceModule,
            geocodingModule,
            searchModule, recentItemsModule, deleteSearchItemByIdModule, updateLocalPlacesModule,
            mapFragmentModule, legacyFavoritesModule,
            favoriteViewsModule,
            homeDomainModule,
            homeAroundMeModule, homeWidgets, homeAroundMeMapModule,
            proximityRepositoryModule,
            aroundMeV2RepositoryModule,
            favoriteNextDepartureModule,
            disruptionsModule,
            thematicMapModule,
            guidingModule,
            ttsHelperModule,
            nornetorModule,
            roadMapModule,
            *routeModule.toTypedArray(), avoidLineModule, avoidStopModule, subscriptionsModule, journeySettingsModule,
            mapLineModule,
            *ticketingProofModules.toTypedArray(),
            userModule,
            transportModule,
            *serverActionViewModules.toTypedArray(),
            otherModesModule,
            RideSharingModule,
            userJourneysModule,
        )
    }
}
