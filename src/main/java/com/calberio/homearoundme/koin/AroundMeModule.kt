/*
 * Koin definitions of the around-me list, as the home module (still pending) declares them: one
 * CategoryLocalDataSource and one CategoryRepository for the app, a new GetAroundMeCategoriesUseCase
 * for each caller; the proximity web service and repository behind GetProximityListItemsUseCase,
 * the app's Resources that the home module's use cases ask for, and the list's view model; the
 * detail sheet's use cases, its seven detail view providers (one per kind of item, gathered in
 * their container) and its view model; the map options' view models and use cases (the main list
 * and a category's sub-level, as the home module names them) and the clustering editor's. Dropped when HomeModuleKt joins (the
 * proximity service, repository and Resources move with it).
 */
package com.calberio.homearoundme.koin

import com.calberio.homearoundme.domain.aroundme.v2.FetchAroundMeOptionsUseCase
import com.calberio.homearoundme.domain.aroundme.v2.MapAroundMeOptionsSublevelToSettingsItemsUseCase
import com.calberio.homearoundme.domain.aroundme.v2.MapAroundMeOptionsToSettingsItemsUseCase
import com.calberio.homearoundme.ui.aroundme.v2.AroundMeOptionsSublevelViewModel
import com.calberio.homearoundme.ui.aroundme.v2.AroundMeOptionsViewModel
import com.calberio.homearoundme.ui.aroundme.clusteringconfig.ClusteringConfigurationViewModel
import android.content.res.Resources
import com.calberio.homearoundme.data.category.CategoryLocalDataSource
import com.calberio.homearoundme.data.category.CategoryRepository
import com.calberio.homearoundme.domain.GetAroundMeCategoriesUseCase
import com.calberio.homearoundme.domain.GetFilteredStopAreaUseCase
import com.calberio.homearoundme.ui.accessibility.AroundMeAccessibleViewModel
import com.calberio.homearoundme.domain.GetProximityListItemsUseCase
import com.calberio.homearoundme.ui.aroundme.AroundMeBottomSheetViewModel
import com.calberio.repository.proximity.api.ProximityService
import com.calberio.repository.proximity.data.ProximityRepository
import com.calberio.sdk.data.commons.BaseUrlString
import com.calberio.sdk.data.commons.createJsonConverterFactory
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import com.calberio.feature.interop.homearoundme.AroundMeDetailViewProviderContainer
import com.calberio.homearoundme.R
import com.calberio.homearoundme.domain.GetBrandServiceZonesUseCase
import com.calberio.homearoundme.domain.GetCarSharingStationInfoUseCase
import com.calberio.homearoundme.domain.GetChargingStationInfoUseCase
import com.calberio.homearoundme.domain.GetKickScooterStationInfoUseCase
import com.calberio.homearoundme.domain.GetParkingInfoUseCase
import com.calberio.homearoundme.domain.GetProximityDetailedItemUseCase
import com.calberio.homearoundme.domain.GetStopPointDetailsUseCase
import com.calberio.homearoundme.domain.detail.GetFreeFloatingFloatingDetailUseCase
import com.calberio.homearoundme.domain.detail.GetProximityDetailUseCase
import com.calberio.homearoundme.ui.aroundme.AroundMeDetailBottomSheetViewModel
import com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders.DefaultPointOfInterestAroundMeDetailViewProvider
import com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders.DefaultPointOfSaleAroundMeDetailViewProvider
import com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders.DefaultRideSharingAdAroundMeDetailViewProvider
import com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders.DefaultRideSharingStationAroundMeDetailViewProvider
import com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders.DefaultStopAreaAroundMeDetailViewProvider
import com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders.DefaultStopPointAroundMeDetailViewProvider
import com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders.DefaultStopPointWithSchedulesAroundMeDetailViewProvider
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val aroundMeModule = module {
    single { CategoryLocalDataSource(networkManager = get()) }
    single { CategoryRepository(localDataSource = get()) }
    factory { GetAroundMeCategoriesUseCase(categoryRepository = get()) }

    single<Resources> { androidContext().resources }
    single {
        Retrofit.Builder().baseUrl(get<BaseUrlString.V3>().url)
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(get<OkHttpClient>())
            .build()
            .create(ProximityService::class.java)
    }
    single { ProximityRepository(service = get(), appNetworkManager = get(), dispatcherProvider = get(), preferences = get(), resources = get()) }
    single { GetFilteredStopAreaUseCase(proximityRepository = get(), networkManager = get(), resources = get()) }
    viewModel { AroundMeAccessibleViewModel(getItems = get(), locationClient = get(), coroutinesDispatcherProvider = get()) }
    factory { GetProximityListItemsUseCase(proximityRepository = get(), networkManager = get(), resources = get(), layoutsRepository = get()) }
    viewModel {
        AroundMeBottomSheetViewModel(
            fusedLocationClient = get(),
            getAroundMeCategoriesUseCase = get(),
            tagManager = get(),
            getProximityListItemsUseCase = get(),
            dispatchers = get(),
        )
    }

    factory { GetCarSharingStationInfoUseCase(resources = get(), placeRepository = get(), proximityRepository = get(), networkManager = get()) }
    factory { GetKickScooterStationInfoUseCase(resources = get(), placeRepository = get(), proximityRepository = get(), networkManager = get()) }
    factory { GetChargingStationInfoUseCase(resources = get(), placeRepository = get(), proximityRepository = get(), networkManager = get()) }
    factory { GetFreeFloatingFloatingDetailUseCase(resources = get(), placeRepository = get(), proximityRepository = get(), networkManager = get()) }
    factory { GetParkingInfoUseCase(resources = get(), placeRepository = get(), proximityRepository = get(), networkManager = get()) }
    factory { GetStopPointDetailsUseCase(resources = get(), placeRepository = get(), proximityRepository = get(), networkManager = get()) }
    factory { GetProximityDetailedItemUseCase(getProximityListItemsUseCase = get(), proximityRepository = get(), networkManager = get(), resources = get(), layoutsRepository = get()) }
    factory { GetProximityDetailUseCase(resources = get(), placeRepository = get(), proximityRepository = get(), networkManager = get(), pointOfMobilityRepository = get()) }
    factory { GetBrandServiceZonesUseCase(zonesRepository = get()) }
    factory {
        AroundMeDetailViewProviderContainer(
            stopArea = DefaultStopAreaAroundMeDetailViewProvider(fusedLocationClient = get(), tagManager = get(), nextDeparturesNavigationHelper = get()),
            stopPoint = DefaultStopPointAroundMeDetailViewProvider(),
            stopPointWithSchedules = DefaultStopPointWithSchedulesAroundMeDetailViewProvider(fusedLocationClient = get(), tagManager = get(), nextDeparturesNavigationHelper = get()),
            rideSharingStation = DefaultRideSharingStationAroundMeDetailViewProvider(),
            rideSharingAd = DefaultRideSharingAdAroundMeDetailViewProvider(),
            pointOfInterest = DefaultPointOfInterestAroundMeDetailViewProvider(),
            pointOfSale = DefaultPointOfSaleAroundMeDetailViewProvider(),
        )
    }
    viewModel {
        AroundMeDetailBottomSheetViewModel(
            tagManager = get(),
            dispatcherProvider = get(),
            appNetworkManager = get(),
            updateCarStation = get(),
            updateKickScooterStation = get(),
            updateChargingStation = get(),
            updateFreeFloatingVehicle = get(),
            parkingInfo = get(),
            brandServiceZones = get(),
            getProximityItem = get(),
            getProximityDetail = get(),
            modularComponents = get(),
            updateStopPoint = get(),
            fetchStopPointDetails = androidContext().resources.getBoolean(R.bool.around_me_fetch_stoppoint_details),
            getFavoriteNameUseCase = get(),
            reverseGeocodeUseCase = get(),
            nextDeparturesNavigationHelper = get(),
        )
    }

    viewModel {
        AroundMeOptionsViewModel(
            fusedLocationClient = get(),
            tagManager = get(),
            mapAroundMeOptionsToSettingsItemsUseCase = get(),
            networkManager = get(),
            aroundMeV2Repository = get()
        )
    }
    factory { MapAroundMeOptionsToSettingsItemsUseCase(fetchAroundMeOptionsUseCase = get()) }
    factory {
        MapAroundMeOptionsSublevelToSettingsItemsUseCase(
            context = androidContext(),
            resources = androidContext().resources,
            mRepository = get(),
            networkManager = get()
        )
    }
    viewModel { params ->
        AroundMeOptionsSublevelViewModel(
            savedStateHandle = params.get(),
            mapAroundMeOptionsSublevelToSettingsItemsUseCase = get(),
            aroundMeV2Repository = get()
        )
    }
    factory { FetchAroundMeOptionsUseCase(androidContext(), get()) }
    viewModel {
        ClusteringConfigurationViewModel(
            proximityRepository = get(),
            gson = get()
        )
    }
}
