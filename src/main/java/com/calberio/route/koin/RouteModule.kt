/*
 * Declares the Koin modules that wire the route feature: journey search and avoid lists,
 * transit-pass subscriptions, and journey settings. Each `get()` is resolved by Koin from the
 * inferred parameter type when the instance is first created, not when the module is declared, so
 * definition order does not matter. Every required dependency must still be bound in some loaded
 * module, or creation throws. `single` entries are created once and shared, `factory` entries are
 * rebuilt on every request, and `viewModel` entries follow the Android ViewModel lifecycle.
 * Dependencies fetched with `getOrNull()` are optional and become null when no binding is loaded.
 */
package com.calberio.route.koin

import androidx.lifecycle.SavedStateHandle
import com.calberio.core.feature.deeplink.DeepLinkInterceptorInterface
import com.calberio.core.utilities.uicomponents.data.SettingsJourneyModeOptions
import com.calberio.feature.interop.route.GetJourneyTargetUseCase
import com.calberio.feature.interop.route.GetRouteDateTimePickerUseCase
import com.calberio.feature.interop.route.RouteStickyActionsViewProvider
import com.calberio.feature.interop.route.RouteToolbarViewProvider
import com.calberio.feature.interop.route.subscriptions.FetchTransitPasses
import com.calberio.features.route.SetAvoidDisruptionFlag
import com.calberio.features.route.SetRouteRefreshFlag
import com.calberio.model.core.data.layouts.RouteTabs
import com.calberio.repository.route.koin.routeRepoModule
import com.calberio.route.domain.AvoidLineUseCase
import com.calberio.route.domain.AvoidStopUseCase
import com.calberio.route.domain.DefaultGetRouteDateTimePickerUseCase
import com.calberio.route.domain.FetchJourneyOptionsUseCase
import com.calberio.route.domain.GetAvoidItemsUseCase
import com.calberio.route.domain.GetAvoidLinesRequestUseCase
import com.calberio.route.domain.GetAvoidStopsRequestUseCase
import com.calberio.route.domain.GetJourneyFastestTimeUseCase
import com.calberio.route.domain.GetJourneyUseCase
import com.calberio.route.domain.GetSettingsModesTripOptionsUseCase
import com.calberio.route.domain.RemoveAvoidLineUseCase
import com.calberio.route.domain.RemoveAvoidStopUseCase
import com.calberio.route.domain.RequestJourneyUseCase
import com.calberio.route.domain.StartRoadMapUseCase
import com.calberio.route.domain.flextime.GetFlextimeJourney
import com.calberio.route.domain.localjourney.GetJourneyTargetUseCaseImpl
import com.calberio.route.domain.subscriptions.BuildTransitPassRoot
import com.calberio.route.domain.subscriptions.BuildTransitPassSet
import com.calberio.route.domain.subscriptions.FetchSublevelTransitPasses
import com.calberio.route.domain.subscriptions.FetchTransitPassesImpl
import com.calberio.route.domain.subscriptions.SaveSubscriptions
import com.calberio.route.domain.subscriptions.ToggleAllSubscriptionsInCategory
import com.calberio.route.domain.subscriptions.ToggleSubscriptionState
import com.calberio.route.ui.RouteViewModel
import com.calberio.route.ui.result.ResultViewModel
import com.calberio.route.ui.settings.JourneySettingsDeeplinkInterceptor
import com.calberio.route.ui.settings.JourneySettingsViewModel
import com.calberio.route.ui.settings.OperatorModeSettingsViewModel
import com.calberio.route.ui.subscriptions.SubscriptionsSublevelViewModel
import com.calberio.route.ui.subscriptions.SubscriptionsViewModel
import com.calberio.route.ui.via.ViaViewModel
import com.calberio.route.ui.viewproviders.DefaultRouteStickyActionsViewProvider
import com.calberio.route.ui.viewproviders.DefaultRouteToolbarViewProvider
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.bind
import org.koin.dsl.binds
import org.koin.dsl.module

/**
 * Adding a Module to a Module yields a List<Module>, so `routeModule` is a list that already
 * carries `routeRepoModule` and must be loaded as a list.
 */
val routeModule = module {
    single { RequestJourneyUseCase(get()) }
    single { GetJourneyUseCase(get(), get()) }
    single { GetJourneyFastestTimeUseCase(get()) }
    single { StartRoadMapUseCase(get()) }

    single { GetAvoidLinesRequestUseCase(get()) }
    single { GetAvoidStopsRequestUseCase(get()) }
    single { GetAvoidItemsUseCase(get()) }
    single { RemoveAvoidLineUseCase(get()) }
    single { RemoveAvoidStopUseCase(get()) }
    // The implementation is written with its full package name because the interface imported
    // under the same simple name comes from another package; as a factory, each injection gets a
    // new instance typed as the interface.
    factory<SetRouteRefreshFlag> { com.calberio.route.domain.SetRouteRefreshFlag() }
    factory<SetAvoidDisruptionFlag> { com.calberio.route.domain.SetAvoidDisruptionFlag() }

    // As a factory, each RouteViewModel gets its own GetFlextimeJourney rather than a shared one.
    factory { GetFlextimeJourney(get(), get()) }

    // `binds` registers the singleton under both its concrete class and the interface, so a
    // request for either type returns the same instance.
    single { DefaultRouteStickyActionsViewProvider() } binds arrayOf(RouteStickyActionsViewProvider::class)
    single { DefaultRouteToolbarViewProvider() } binds arrayOf(RouteToolbarViewProvider::class)

    // A SavedStateHandle passed in the parameters is used when present; otherwise a new empty
    // handle is created, so nothing is restored. `androidContext()` throws if Koin was started
    // without an Android context.
    viewModel { params ->
        RouteViewModel(
            params.getOrNull<SavedStateHandle>() ?: SavedStateHandle(),
            tagManager = get(),
            getFlextimeJourney = get(),
            res = get(),
            prefs = get(),
            appNetworkManager = get(),
            tripPreferences = get(),
            requestJourney = get(),
            coroutineDispatcher = get(),
            getAvoidedLinesRequest = get(),
            getAvoidedStopsRequest = get(),
            getAvoidItems = get(),
            removeAvoidLine = get(),
            removeAvoidStop = get(),
            journeyFastestTime = get(),
            performance = getOrNull(),
            appContext = androidContext(),
            routeStickyActionsViewProvider = get(),
            toolbarViewProvider = get(),
            routeTimePicker = get()
        )
    }
    // Has no dependencies, so nothing here can fail resolution.
    viewModel {
        ViaViewModel()
    }
    // The caller must pass a RouteTabs.Itinerary as the first parameter; without it the
    // destructuring fails and no ViewModel is built.
    viewModel { (itinerary: RouteTabs.Itinerary) ->
        ResultViewModel(
            tagManager = get(),
            itineraryType = itinerary,
            appNetworkManager = get(),
            performance = getOrNull(),
            appContext = get(),
            actionInterop = getOrNull()
        )
    }
} + routeRepoModule

/**
 * Kept in its own module, so AvoidLineUseCase can only be resolved when this module is loaded.
 */
val avoidLineModule = module {
    single { AvoidLineUseCase(get()) }
}

/**
 * Same as the line module: AvoidStopUseCase is resolvable only when this module is loaded.
 */
val avoidStopModule = module {
    single { AvoidStopUseCase(get()) }
}

val subscriptionsModule = module {
    viewModel {
        SubscriptionsViewModel(
            fetchTransitPasses = get(),
            buildTransitPassRoot = get(),
            openBrowser = get(),
            toggleSubscriptionState = get(),
            saveSubscriptions = get(),
            getUser = get(),
            tagManager = get()
        )
    }

    viewModel {
        SubscriptionsSublevelViewModel(
            savedStateHandle = get(),
            fetchTransitPasses = get(),
            buildTransitPassSet = get(),
            toggleSubscriptionState = get(),
            toggleAllSubscriptionsInCategory = get(),
            tagManager = get()
        )
    }

    // Bound only as the FetchTransitPasses interface, so asking for FetchTransitPassesImpl
    // directly would fail. This one instance is shared by both subscription ViewModels,
    // FetchSublevelTransitPasses and ToggleAllSubscriptionsInCategory.
    single<FetchTransitPasses> {
        FetchTransitPassesImpl(
            transitPassRepository = get(),
            getUserUseCase = get()
        )
    }

    single {
        FetchSublevelTransitPasses(fetchTransitPasses = get())
    }

    single {
        BuildTransitPassSet(
            appNetworkManager = get()
        )
    }

    // The Resources object is read once, when this singleton is created, and kept for as long as
    // the singleton lives.
    single {
        BuildTransitPassRoot(
            buildTransitPassSet = get(),
            resources = androidContext().resources
        )
    }

    single {
        SaveSubscriptions(
            saveUserPasses = get(),
            getUserUseCase = get(),
            transitPassRepository = get()
        )
    }

    single {
        ToggleSubscriptionState(
            userRepository = get()
        )
    }

    // Gets the same ToggleSubscriptionState singleton that the ViewModels receive, so toggles made
    // through either path go through one instance.
    single {
        ToggleAllSubscriptionsInCategory(
            fetchTransitPasses = get(),
            toggle = get()
        )
    }

    // Registered under the interface type, so consumers get this implementation whenever they
    // request GetJourneyTargetUseCase.
    single<GetJourneyTargetUseCase> {
        GetJourneyTargetUseCaseImpl(
            journeyRepository = get(),
            sharedPreferences = get(),
            resources = get(),
            networkManager = get(),
            gson = get(),
            tripPreferences = get()
        )
    }

    single {
        FetchJourneyOptionsUseCase(
            appNetwork = get(),
            repository = get()
        )
    }
}

val settings = module {
    // As a factory, a new use case is built each time JourneySettingsViewModel is created.
    factory { GetSettingsModesTripOptionsUseCase(get()) }

    // `fetchTransitPasses` and `resetUserPasses` use `getOrNull()`, so the settings screen still
    // builds when no binding exists for them, for example when subscriptionsModule is not loaded.
    // They then receive null.
    viewModel {
        JourneySettingsViewModel(
            resources = get(),
            dispatcherProvider = get(),
            prefs = get(),
            journeyModeOptions = get(),
            fetchOptions = get(),
            workManager = get(),
            tokenRepository = get(),
            tagManager = get(),
            fetchTransitPasses = getOrNull(),
            resetUserPasses = getOrNull(),
            layoutsRepository = get(),
            tripPreferences = get(),
        )
    }

    // The ModeOption must be passed as the first parameter when requesting this ViewModel, or
    // destructuring fails.
    viewModel { (option: SettingsJourneyModeOptions.ModeOption) ->
        OperatorModeSettingsViewModel(
            option = option,
            tripPreferences = get(),
            prefs = get(),
            resources = get()
        )
    }

    // `bind` adds DeepLinkInterceptorInterface as a second type, so this singleton is resolvable
    // both as the interceptor class and as the interface.
    single { JourneySettingsDeeplinkInterceptor() } bind DeepLinkInterceptorInterface::class

    // Any request for the GetRouteDateTimePickerUseCase interface, such as the one RouteViewModel
    // makes, receives this default singleton.
    single { DefaultGetRouteDateTimePickerUseCase() } bind GetRouteDateTimePickerUseCase::class
}
