/*
 * Koin definitions of the home screen, as the home module (still pending) declares them: the
 * screen's view model with its banners, floating button and favourites, the home map's view model
 * with the around-me map delegate, its filtering, the proximity V1 or V2 parts the feature flag
 * picks, the zones' drawing and the map items' use case. Dropped when HomeModuleKt joins.
 */
package com.calberio.homearoundme.koin

import com.calberio.features.HomeAroundMe
import com.calberio.features.hasFeature
import com.calberio.homearoundme.R
import com.calberio.homearoundme.domain.DismissBannerUseCase
import com.calberio.homearoundme.domain.DrawZoneShapeUseCase
import com.calberio.homearoundme.domain.GetBannersUseCase
import com.calberio.homearoundme.domain.GetProximityMapItemsUseCase
import com.calberio.homearoundme.ui.aroundme.AroundMeMapDefaultDelegate
import com.calberio.homearoundme.ui.aroundme.IAroundMeMapDelegate
import com.calberio.homearoundme.ui.aroundme.MapFilteringDefaultDelegate
import com.calberio.homearoundme.ui.aroundme.MapFilteringDelegate
import com.calberio.homearoundme.ui.home.DefaultFavoritesDelegate
import com.calberio.homearoundme.ui.home.DefaultHomeFabDelegate
import com.calberio.homearoundme.ui.home.FavoritesDelegate
import com.calberio.homearoundme.ui.home.HomeFabDelegate
import com.calberio.homearoundme.ui.home.HomeMapViewModel
import com.calberio.homearoundme.ui.home.HomeViewModel
import com.calberio.homearoundme.ui.home.search.ProximityMapDelegate
import com.calberio.homearoundme.ui.home.search.ProximityTemporaryCategoryFilter
import com.calberio.homearoundme.ui.home.search.ProximityV1MapDelegate
import com.calberio.homearoundme.ui.home.search.ProximityV2MapDelegate
import com.calberio.homearoundme.ui.home.search.ProximityV1TemporaryCategoryFilter
import com.calberio.homearoundme.ui.home.search.ProximityV2TemporaryCategoryFilter
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val homeScreenModule = module {
    single<HomeFabDelegate> { DefaultHomeFabDelegate(context = androidContext()) }
    factory { GetBannersUseCase(bannersRepository = get(), networkManager = get()) }
    factory { DismissBannerUseCase(bannersRepository = get()) }
    factory { DrawZoneShapeUseCase(application = androidApplication()) }
    factory<FavoritesDelegate> {
        DefaultFavoritesDelegate(
            addFavoritePlace = getOrNull(),
            deleteFavoritePlace = getOrNull(),
            favoritesPointOfMobilityRepository = get(),
            favoriteRepository = get(),
            sdkTagManager = get()
        )
    }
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
    factory { GetProximityMapItemsUseCase(context = androidContext(), proximityRepository = get(), networkManager = get(), aroundMeV2Repository = get()) }
    factory<MapFilteringDelegate> { MapFilteringDefaultDelegate(networkManager = get()) }
    single<IAroundMeMapDelegate> {
        AroundMeMapDefaultDelegate(context = get(), dispatcherProvider = get(), getMapItems = get(), filteringDelegate = get())
    }
    single<ProximityTemporaryCategoryFilter> {
        if (androidContext().hasFeature(HomeAroundMe.ProximityV2)) ProximityV2TemporaryCategoryFilter() else ProximityV1TemporaryCategoryFilter()
    }
    factory<ProximityMapDelegate> {
        if (androidContext().hasFeature(HomeAroundMe.ProximityV2)) {
            ProximityV2MapDelegate(
                getBrandServiceZonesUseCase = get(),
                fusedLocationClient = get(),
                fetchAroundMeOptionsUseCase = get(),
                isGeocoder = get(),
                proximityTemporaryCategoryFilter = get(),
                useGeocodingForLabel = androidApplication().resources.getBoolean(R.bool.use_geocoding_on_proximity)
            )
        } else {
            ProximityV1MapDelegate()
        }
    }
    viewModel {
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
}
