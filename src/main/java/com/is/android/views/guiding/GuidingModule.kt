/*
 * Registers the guiding feature's dependencies in a Koin module. The two view models get all their
 * collaborators from the container. GetGuidingUseCase wraps the single GuidingRepository, so every
 * consumer of the use case shares one repository. The deep link factory reads the singleton
 * GuidingManager on each lookup.
 */
package com.`is`.android.views.guiding

import com.calberio.core.util.location.FusedLocationClient
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.data.transport.trippreferences.TripPreferences
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.nornetor.data.itinerary.ItineraryRepository
import com.`is`.android.nornetor.domain.BikeGuidingSearchItineraryUseCase
import com.`is`.android.nornetor.domain.NavigationDeepLink
import com.`is`.android.nornetor.domain.NavigationManagerWrapper
import com.`is`.android.helper.TTSHelper
import com.`is`.android.views.guiding.data.GuidingRepository
import com.`is`.android.views.guiding.geofencing.GuidingManager
import com.`is`.android.views.guiding.usecase.GetGuidingUseCase
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val guidingModule = module {
    // androidApplication() only resolves when Koin was started with an Android context.
    viewModel {
        BikeGuidingViewModel(
            application = androidApplication(),
            bikeNavigationManagerWrapper = get(),
            bikeGuidingSearchItineraryUseCase = get(),
            itineraryRepository = get(),
            locationClient = get(),
            tripPreferences = get()
        )
    }
    viewModel {
        GuidingViewModel(
            context = get(),
            appNetworkManager = get(),
            sdkTagManager = get(),
            guidingManager = get(),
            ttsHelper = get(),
            getGuiding = get(),
            locationClient = get(),
            journeyRepository = get()
        )
    }
    // single means one GuidingRepository lives for the whole container.
    single { GuidingRepository() }
    single { GetGuidingUseCase(guidingRepository = get()) }
    // Consumers get this string only by asking for the "guidingNotificationChannelId" qualifier.
    factory(named("guidingNotificationChannelId")) { "4" }
    // Converts the guiding manager's deep link into the nornetor navigation deep link
    factory<NavigationDeepLink>(named("deepLinkJourneyArgs")) { get<GuidingManager>().deepLink.let { NavigationDeepLink(it.uri, it.extra) } }
    // Resolution fails unless a Class definition is registered under "mainActivityClass"; being
    // single, every "deepLinkJourneyArgs" lookup reads this same manager's current deep link.
    single<GuidingManager> { GuidingManager(get(named("mainActivityClass"))) }
}
