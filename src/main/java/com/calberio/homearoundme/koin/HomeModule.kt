/*
 * Registers the Koin definitions for the home and "around me" screens: data sources and
 * repositories, use cases, view models, map delegates, detail view providers, home widgets and
 * deep link interceptors. Dependencies that are not declared here are resolved with get() from
 * whatever other modules are loaded into the same container. Definitions marked single are built
 * once and then shared, factory builds a new instance on every resolution, and viewModel ties an
 * instance to the requesting ViewModelStore. Feature flags and boolean resources are read when a
 * definition is first built, so they pick between implementations.
 * AroundMeDetailBottomSheetViewModel draws on seven named detail view providers, gathered into one
 * container, and on the favorite-name binding in homeWidgets; HomeMapViewModel draws on the map
 * delegate in homeAroundMeMapModule, so all three modules must be loaded together.
 */
package com.calberio.homearoundme.koin

import com.calberio.core.feature.deeplink.DeepLinkInterceptorInterface
import com.calberio.feature.interop.favorites.GetFavoriteNameUseCase
import com.calberio.feature.interop.homearoundme.AroundMeDetailViewProvider
import com.calberio.feature.interop.homearoundme.AroundMeDetailViewProviderContainer
import com.calberio.features.HomeAroundMe
import com.calberio.features.hasFeature
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.category.CategoryLocalDataSource
import com.calberio.homearoundme.data.category.CategoryRepository
import com.calberio.homearoundme.domain.DefaultGetFavoriteNameUseCase
import com.calberio.homearoundme.domain.DismissBannerUseCase
import com.calberio.homearoundme.domain.DrawZoneShapeUseCase
import com.calberio.homearoundme.domain.GetAroundMeCategoriesUseCase
import com.calberio.homearoundme.domain.GetBannersUseCase
import com.calberio.homearoundme.domain.GetBrandServiceZonesUseCase
import com.calberio.homearoundme.domain.GetCarSharingStationInfoUseCase
import com.calberio.homearoundme.domain.GetChargingStationInfoUseCase
import com.calberio.homearoundme.domain.GetFilteredStopAreaUseCase
import com.calberio.homearoundme.domain.GetKickScooterStationInfoUseCase
import com.calberio.homearoundme.domain.GetParkingInfoUseCase
import com.calberio.homearoundme.domain.GetProximityDetailedItemUseCase
import com.calberio.homearoundme.domain.GetProximityListItemsUseCase
import com.calberio.homearoundme.domain.GetProximityMapItemsUseCase
import com.calberio.homearoundme.domain.GetStopPointDetailsUseCase
import com.calberio.homearoundme.domain.aroundme.v2.FetchAroundMeOptionsUseCase
import com.calberio.homearoundme.domain.aroundme.v2.MapAroundMeOptionsSublevelToSettingsItemsUseCase
import com.calberio.homearoundme.domain.aroundme.v2.MapAroundMeOptionsToSettingsItemsUseCase
import com.calberio.homearoundme.domain.detail.GetFreeFloatingFloatingDetailUseCase
import com.calberio.homearoundme.domain.detail.GetProximityDetailUseCase
import com.calberio.homearoundme.domain.detail.GetStopPointDetailUseCase
import com.calberio.homearoundme.domain.home.GetCardConfigurationUseCase
import com.calberio.homearoundme.domain.home.GetFavoriteBikeStationUseCase
import com.calberio.homearoundme.domain.home.GetHomeSettingsCardsUseCase
import com.calberio.homearoundme.domain.home.UpdateHomeSettingsCardUseCase
import com.calberio.homearoundme.ui.accessibility.AroundMeAccessibleViewModel
import com.calberio.homearoundme.ui.aroundme.AroundMeBottomSheetViewModel
import com.calberio.homearoundme.ui.aroundme.AroundMeDetailBottomSheetViewModel
import com.calberio.homearoundme.ui.aroundme.AroundMeMapDefaultDelegate
import com.calberio.homearoundme.ui.aroundme.IAroundMeMapDelegate
import com.calberio.homearoundme.ui.aroundme.MapFilteringDefaultDelegate
import com.calberio.homearoundme.ui.aroundme.MapFilteringDelegate
import com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders.DefaultPointOfInterestAroundMeDetailViewProvider
import com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders.DefaultPointOfSaleAroundMeDetailViewProvider
import com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders.DefaultRideSharingAdAroundMeDetailViewProvider
import com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders.DefaultRideSharingStationAroundMeDetailViewProvider
import com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders.DefaultStopAreaAroundMeDetailViewProvider
import com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders.DefaultStopPointAroundMeDetailViewProvider
import com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders.DefaultStopPointWithSchedulesAroundMeDetailViewProvider
import com.calberio.homearoundme.ui.aroundme.clusteringconfig.ClusteringConfigurationViewModel
import com.calberio.homearoundme.ui.aroundme.v2.AroundMeOptionsSublevelViewModel
import com.calberio.homearoundme.ui.aroundme.v2.AroundMeOptionsViewModel
import com.calberio.homearoundme.ui.home.DefaultFavoritesDelegate
import com.calberio.homearoundme.ui.home.DefaultHomeFabDelegate
import com.calberio.homearoundme.ui.home.FavoritesDelegate
import com.calberio.homearoundme.ui.home.HomeAroundMeDeepLinkInterceptorInterface
import com.calberio.homearoundme.ui.home.HomeFabDelegate
import com.calberio.homearoundme.ui.home.HomeMapViewModel
import com.calberio.homearoundme.ui.home.HomeSearchItineraryDeepLinkInterceptorInterface
import com.calberio.homearoundme.ui.home.HomeSearchJourneysDeepLinkInterceptorInterface
import com.calberio.homearoundme.ui.home.HomeViewModel
import com.calberio.homearoundme.ui.home.search.ProximityMapDelegate
import com.calberio.homearoundme.ui.home.search.ProximityTemporaryCategoryFilter
import com.calberio.homearoundme.ui.home.search.ProximityV1MapDelegate
import com.calberio.homearoundme.ui.home.search.ProximityV1TemporaryCategoryFilter
import com.calberio.homearoundme.ui.home.search.ProximityV2MapDelegate
import com.calberio.homearoundme.ui.home.search.ProximityV2TemporaryCategoryFilter
import com.calberio.homearoundme.ui.home.settings.BottomSheetSettingsViewModel
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Main module. Views and the map delegate module resolve the use cases, delegates and filters
 * defined here, and many of the constructor arguments come from other modules.
 */
internal val homeAroundMeModule = module {

    /** core category use cases **/
    single { CategoryLocalDataSource(networkManager = get()) }
    // Built once and then shared. It wraps the single CategoryLocalDataSource above, so every
    // category consumer reads through the same repository and data source.
    single { CategoryRepository(localDataSource = get()) }
    // A factory, so each caller gets its own use case, but every one of them wraps the shared
    // CategoryRepository.
    factory { GetAroundMeCategoriesUseCase(categoryRepository = get()) }

    /** proximity use cases **/
    factory { GetProximityListItemsUseCase(proximityRepository = get(), networkManager = get(), resources = get(), layoutsRepository = get()) }
    // androidContext() resolves the Context given when the container starts, and it fails if no
    // Android context was supplied.
    factory { GetProximityMapItemsUseCase(context = androidContext(), proximityRepository = get(), networkManager = get(), aroundMeV2Repository = get()) }
    factory { GetProximityDetailedItemUseCase(getProximityListItemsUseCase = get(), proximityRepository = get(), networkManager = get(), resources = get(), layoutsRepository = get()) }
    factory { GetCarSharingStationInfoUseCase(resources = get(), placeRepository = get(), proximityRepository = get(), networkManager = get()) }
    factory { GetKickScooterStationInfoUseCase(resources = get(), placeRepository = get(), proximityRepository = get(), networkManager = get()) }
    factory { GetChargingStationInfoUseCase(resources = get(), placeRepository = get(), proximityRepository = get(), networkManager = get()) }
    factory { GetFreeFloatingFloatingDetailUseCase(resources = get(), placeRepository = get(), proximityRepository = get(), networkManager = get()) }
    factory { GetProximityDetailUseCase(resources = get(), placeRepository = get(), proximityRepository = get(), networkManager = get(), pointOfMobilityRepository = get()) }
    factory { GetStopPointDetailUseCase(placeRepository = get()) }
    factory { GetStopPointDetailsUseCase(resources = get(), placeRepository = get(), proximityRepository = get(), networkManager = get()) }
    factory { GetParkingInfoUseCase(resources = get(), placeRepository = get(), proximityRepository = get(), networkManager = get()) }

    /** HomeViewModel dependencies **/
    single<HomeFabDelegate> { DefaultHomeFabDelegate(context = androidContext()) }

    /** HomeViewModel and related use cases **/
    factory { GetBannersUseCase(bannersRepository = get(), networkManager = get()) }
    // The rest of this group are factories, so banner dismissal and zone drawing keep no state
    // between resolutions beyond what their repositories hold.
    factory { DismissBannerUseCase(bannersRepository = get()) }
    // androidApplication() takes the Application from the context given at startup, and resolution
    // fails if that context is not an Application.
    factory { DrawZoneShapeUseCase(application = androidApplication()) }
    factory { GetBrandServiceZonesUseCase(zonesRepository = get()) }
    // getOrNull() yields null when no module defines the add or delete favorite use cases, so the
    // delegate is still built in that case and has to cope with either one being missing.
    factory<FavoritesDelegate> { DefaultFavoritesDelegate(
        addFavoritePlace = getOrNull(),
        deleteFavoritePlace = getOrNull(),
        favoritesPointOfMobilityRepository = get(),
        favoriteRepository = get(),
        sdkTagManager = get()
    ) }
    // Each ViewModelStore gets one HomeViewModel, which receives its own FavoritesDelegate because
    // that delegate is a factory.
    viewModel {
        HomeViewModel(
            resources = get(),
            tagManager = get(),
            featureFlagRequester = get(),
            appNetworkManager = get(),
            getBanners = get(),
            dismissBanner = get(),
            homeFabDelegate = get(),
            favoritesDelegate = get(),
            layoutRepo = get(),
        )
    }

    /** HomeMapViewModel and its dependencies **/
    viewModel {
        // The ProximityV2 flag is read once, when this view model is built, and the
        // proximityMapDelegate and proximityTemporaryCategoryFilter it receives are chosen by the
        // same flag, so the three stay consistent while the flag does not change.
        HomeMapViewModel(
            context = androidContext(),
            isProximityV2Enabled = androidContext().hasFeature(HomeAroundMe.ProximityV2),
            appNetworkManager = get(),
            dispatcherProvider = get(),
            apiAvailability = get(),
            mapDelegate = get(),
            aroundMeMapDelegate = get(),
            proximityMapDelegate = get(),
            tagManager = get(),
            drawZoneShape = get(),
            mapFavoritePlaces = get(),
            geocoder = get(),
            sharedPreferences = get(),
            temporaryCategoryFilter = get()
        )
    }

    // The version is picked on first resolution and then cached, so the filter keeps that choice
    // for the container's lifetime even if the flag changes later. Because it is a single,
    // HomeMapViewModel and ProximityV2MapDelegate share one filter instance.
    single<ProximityTemporaryCategoryFilter> {
        if (androidContext().hasFeature(HomeAroundMe.ProximityV2)) {
            // Used when ProximityV2 is enabled, and takes no dependencies.
            ProximityV2TemporaryCategoryFilter()
        } else {
            // The V1 fallback when the ProximityV2 feature is absent.
            ProximityV1TemporaryCategoryFilter()
        }
    }.bind<ProximityTemporaryCategoryFilter>()

    // A factory, so the flag is checked again each time a delegate is resolved and each
    // HomeMapViewModel gets a fresh delegate.
    factory<ProximityMapDelegate> {
        if (androidContext().hasFeature(HomeAroundMe.ProximityV2)) {
            // Only the V2 delegate pulls in zones, location, the around-me options and geocoding.
            // It receives the same shared temporary category filter that HomeMapViewModel holds.
            ProximityV2MapDelegate(
                getBrandServiceZonesUseCase = get(),
                fusedLocationClient = get(),
                fetchAroundMeOptionsUseCase = get(),
                isGeocoder = get(),
                proximityTemporaryCategoryFilter = get(),
                useGeocodingForLabel = androidApplication().resources.getBoolean(R.bool.use_geocoding_on_proximity)
            )
        } else {
            // V1 takes no constructor dependencies.
            ProximityV1MapDelegate()
        }
    }.bind<ProximityMapDelegate>()

    /** AroundMeBottomSheetViewModel and its dependencies **/
    viewModel {
        // Loads categories and proximity list items. Its coroutine dispatchers come from the
        // injected dispatchers provider.
        AroundMeBottomSheetViewModel(
            fusedLocationClient = get(),
            getAroundMeCategoriesUseCase = get(),
            tagManager = get(),
            getProximityListItemsUseCase = get(),
            dispatchers = get(),
        )
    }

    /** ClusteringConfigurationViewModel and its dependencies */
    viewModel {
        // Takes the shared Gson instance from the container, together with the proximity
        // repository.
        ClusteringConfigurationViewModel(
            proximityRepository = get(),
            gson = get()
        )
    }

    /** AroundMeOptions VMs and its dependencies **/
    viewModel {
        // The settings items are mapped by the MapAroundMeOptionsToSettingsItemsUseCase factory
        // below, which in turn relies on FetchAroundMeOptionsUseCase.
        AroundMeOptionsViewModel(
            fusedLocationClient = get(),
            tagManager = get(),
            mapAroundMeOptionsToSettingsItemsUseCase = get(),
            networkManager = get(),
            aroundMeV2Repository = get()
        )
    }

    // Maps the fetched around-me options into settings items. It receives a fresh
    // FetchAroundMeOptionsUseCase from the factory further down.
    factory {
        MapAroundMeOptionsToSettingsItemsUseCase(
            fetchAroundMeOptionsUseCase = get()
        )
    }

    // Takes resources straight from the startup context rather than from a Resources definition in
    // the container.
    factory {
        MapAroundMeOptionsSublevelToSettingsItemsUseCase(
            context = androidContext(),
            resources = androidContext().resources,
            mRepository = get(),
            networkManager = get()
        )
    }

    // params.get() takes the SavedStateHandle from the parameters passed at injection time. The
    // caller must supply it with parametersOf, or resolution of this view model fails.
    viewModel { params ->
        AroundMeOptionsSublevelViewModel(
            savedStateHandle = params.get(),
            mapAroundMeOptionsSublevelToSettingsItemsUseCase = get(),
            aroundMeV2Repository = get()
        )
    }

    // Positional arguments: the startup Context first, then one dependency whose type is inferred
    // from the constructor.
    factory { FetchAroundMeOptionsUseCase(androidContext(), get()) }

    /** AroundMe Detail  **/
    viewModel {
        // Combines the per-mode info use cases with the detail view provider container below. The
        // around_me_fetch_stoppoint_details boolean resource is read once per view model creation.
        AroundMeDetailBottomSheetViewModel(
            tagManager = get(),
            dispatcherProvider = get(),
            appNetworkManager = get(),
            updateCarStation = get(),
            updateKickScooterStation = get(),
            parkingInfo = get(),
            updateChargingStation = get(),
            updateFreeFloatingVehicle = get(),
            brandServiceZones = get(),
            getProximityItem = get(),
            getProximityDetail = get(),
            modularComponents = get(),
            updateStopPoint = get(),
            fetchStopPointDetails = androidContext().resources.getBoolean(R.bool.around_me_fetch_stoppoint_details),
            getFavoriteNameUseCase = get(),
            reverseGeocodeUseCase = get(),
            nextDeparturesNavigationHelper = get()
        )
    }

    viewModel {
        // The accessible view reads stop areas through GetFilteredStopAreaUseCase, which is
        // defined as a single near the end of this module.
        AroundMeAccessibleViewModel(
            getItems = get(),
            locationClient = get(),
            coroutinesDispatcherProvider = get()
        )
    }

    // Each of the seven providers is registered under its own qualifier and is also bound to
    // AroundMeDetailViewProvider and to its concrete type. The qualifier strings must match the
    // ones that AroundMeDetailViewProviderContainer resolves below.
    factory<DefaultStopAreaAroundMeDetailViewProvider>(named("stop_area_component"))
    {
        // This provider and the stop-point-with-schedules one are the only ones that need
        // location, tagging and next-departures navigation.
        DefaultStopAreaAroundMeDetailViewProvider(
            fusedLocationClient = get(),
            tagManager = get(),
            nextDeparturesNavigationHelper = get()
        )
    }.bind<DefaultStopAreaAroundMeDetailViewProvider>().bind<AroundMeDetailViewProvider<*>>()

    // The point-of-interest provider is registered under "point_of_interest" and takes no
    // dependencies.
    factory<DefaultPointOfInterestAroundMeDetailViewProvider>(named("point_of_interest"))
    {
        DefaultPointOfInterestAroundMeDetailViewProvider()
    }.bind<DefaultPointOfInterestAroundMeDetailViewProvider>().bind<AroundMeDetailViewProvider<*>>()

    // The ride-sharing ad provider is registered under "ride_sharing_ad" and takes no
    // dependencies.
    factory<DefaultRideSharingAdAroundMeDetailViewProvider>(named("ride_sharing_ad"))
    {
        DefaultRideSharingAdAroundMeDetailViewProvider()
    }.bind<DefaultRideSharingAdAroundMeDetailViewProvider>().bind<AroundMeDetailViewProvider<*>>()

    // The ride-sharing station provider is registered under "ride_sharing_station" and takes no
    // dependencies.
    factory<DefaultRideSharingStationAroundMeDetailViewProvider>(named("ride_sharing_station"))
    {
        DefaultRideSharingStationAroundMeDetailViewProvider()
    }.bind<DefaultRideSharingStationAroundMeDetailViewProvider>().bind<AroundMeDetailViewProvider<*>>()

    // The stop point provider is registered under "stop_point" and takes no dependencies.
    factory<DefaultStopPointAroundMeDetailViewProvider>(named("stop_point"))
    {
        DefaultStopPointAroundMeDetailViewProvider()
    }.bind<DefaultStopPointAroundMeDetailViewProvider>().bind<AroundMeDetailViewProvider<*>>()

    // Same dependencies as the stop area provider, registered under "stop_point_with_schedules".
    factory<DefaultStopPointWithSchedulesAroundMeDetailViewProvider>(named("stop_point_with_schedules"))
    {
        DefaultStopPointWithSchedulesAroundMeDetailViewProvider(
            fusedLocationClient = get(),
            tagManager = get(),
            nextDeparturesNavigationHelper = get()
        )
    }.bind<DefaultStopPointWithSchedulesAroundMeDetailViewProvider>().bind<AroundMeDetailViewProvider<*>>()

    // The point-of-sale provider is registered under "point_of_sale" and takes no dependencies.
    factory<DefaultPointOfSaleAroundMeDetailViewProvider>(named("point_of_sale"))
    {
        DefaultPointOfSaleAroundMeDetailViewProvider()
    }.bind<DefaultPointOfSaleAroundMeDetailViewProvider>().bind<AroundMeDetailViewProvider<*>>()

    // Resolves every provider by qualifier, so renaming a name above means changing it here as
    // well. Because all of these are factories, each container holds fresh provider instances.
    factory {
        AroundMeDetailViewProviderContainer(
            stopArea = get(named("stop_area_component")),
            stopPoint = get(named("stop_point")),
            stopPointWithSchedules = get(named("stop_point_with_schedules")),
            rideSharingStation = get(named("ride_sharing_station")),
            rideSharingAd = get(named("ride_sharing_ad")),
            pointOfInterest = get(named("point_of_interest")),
            pointOfSale = get(named("point_of_sale"))
        )
    }

    /** Settings screen **/
    factory {
        // Reads the home settings cards through the settings and layouts repositories.
        // BottomSheetSettingsViewModel uses it together with UpdateHomeSettingsCardUseCase.
        GetHomeSettingsCardsUseCase(
            repo = get(),
            layoutRepository = get()
        )
    }

    factory {
        // Also bound as a WidgetDataProvider. GetCardConfigurationUseCase in homeWidgets carries
        // the same binding, so that type has more than one definition.
        GetFavoriteBikeStationUseCase(
            favoriteRepository = get(),
            placeRepository = get(),
            networkManager = get(),
            sdkTagManager = get()
        )
    }.bind<WidgetDataProvider>()

    factory {
        // Writes card changes back through the same homeSettingsRepository that the getter reads.
        UpdateHomeSettingsCardUseCase(repo = get())
    }

    viewModel {
        // Combines the settings card getter and updater and tags user actions.
        BottomSheetSettingsViewModel(
            getHomeCard = get(),
            updateHomeCard = get(),
            dispatcher = get(),
            sdkTagManager = get()
        )
    }

    // Unlike the other use cases here, this one is a single, so every consumer, including
    // AroundMeAccessibleViewModel, shares one instance.
    single {
        GetFilteredStopAreaUseCase(
            proximityRepository = get(),
            networkManager = get(),
            resources = get()
        )
    }
    // A factory, but the single AroundMeMapDefaultDelegate in homeAroundMeMapModule resolves it
    // only once, so in practice the map delegate keeps a single instance.
    factory<MapFilteringDelegate> {
        MapFilteringDefaultDelegate(networkManager = get())
    }
}

/**
 * Holds the widget and deep link bindings. Each one is exposed through an interface type, so
 * consumers depend only on that interface.
 */
internal val homeWidgets = module {
    factory {
        // Builds the card configuration from an injected widgetItemProvider, and is itself bound
        // as a WidgetDataProvider next to GetFavoriteBikeStationUseCase.
        GetCardConfigurationUseCase(
            sdkTagManager = get(),
            widgetItemProvider = get()
        )
    }.bind<WidgetDataProvider>()

    single {
        // All three interceptors are singles bound to DeepLinkInterceptorInterface, so they can be
        // collected together with getAll, and each stays a single instance.
        HomeAroundMeDeepLinkInterceptorInterface()
    }.bind<DeepLinkInterceptorInterface>()

    single {
        HomeSearchJourneysDeepLinkInterceptorInterface()
    }.bind<DeepLinkInterceptorInterface>()

    single {
        // The only interceptor with a dependency: it needs the place repository.
        HomeSearchItineraryDeepLinkInterceptorInterface(placeRepository = get())
    }.bind<DeepLinkInterceptorInterface>()

    single {
        // Provides the GetFavoriteNameUseCase that AroundMeDetailBottomSheetViewModel resolves
        // with get().
        DefaultGetFavoriteNameUseCase()
    }.bind<GetFavoriteNameUseCase>()
}

/**
 * Holds the around-me map delegate that HomeMapViewModel receives as aroundMeMapDelegate.
 */
internal val homeAroundMeMapModule = module {

    single<IAroundMeMapDelegate> {
        // context = get() resolves the Context registered at startup. Because this is a single,
        // the delegate and the one MapFilteringDelegate it receives live for the whole lifetime of
        // the container.
        AroundMeMapDefaultDelegate(
            context = get(),
            dispatcherProvider = get(),
            getMapItems = get(),
            filteringDelegate = get()
        )
    }

}
