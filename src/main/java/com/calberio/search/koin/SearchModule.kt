/*
 * Declares Koin modules that wire the search feature's use cases and its two view models. Each
 * `factory` builds a new instance on every request. Each `bind` also exposes that same definition
 * under an interop interface, so other features can resolve it without knowing the search
 * implementation. The view models take their `SavedStateHandle` from parameters that the caller
 * passes at injection. Every other dependency is resolved by type from whatever modules are loaded
 * alongside these.
 */
package com.calberio.search.koin

import android.location.Geocoder

import com.calberio.feature.interop.search.DeleteAllSearchHistoryUseCase
import com.calberio.feature.interop.search.DeleteSearchHistoryUseCase
import com.calberio.feature.interop.search.GetPoiUseCase
import com.calberio.feature.interop.search.GetSearchHistoryAsFlowUseCase
import com.calberio.feature.interop.search.GetSearchHistoryUseCase
import com.calberio.feature.interop.search.UpdateSearchHistoryUseCase
import com.calberio.search.domain.AddPlaceLocalUseCase
import com.calberio.search.domain.AddRecentItemToFavoritesLocalUseCase
import com.calberio.search.domain.DefaultDeleteSearchHistoryUseCase
import com.calberio.search.domain.DefaultGetDefaultSearchItemsUseCase
import com.calberio.search.domain.DefaultGetPoiUseCase
import com.calberio.search.domain.DefaultGetSearchItemMenus
import com.calberio.search.domain.DeleteFavoritePlaceByIdUseCase
import com.calberio.search.domain.DeleteSearchItemByIdLocalUseCase
import com.calberio.search.domain.GetDefaultSearchItemsUseCase
import com.calberio.search.domain.GetRecentItemsAsFlowUseCase
import com.calberio.search.domain.GetRecentItemsLocalUseCase
import com.calberio.search.domain.GetSearchItemMenus
import com.calberio.search.domain.GetSearchItemsRemoteUseCase
import com.calberio.search.domain.TrackSearchItemsUseCase
import com.calberio.search.domain.UpdateLocalPlaceUseCase
import com.calberio.search.ui.SearchMapViewModel
import com.calberio.search.ui.SearchViewModel
import com.`is`.android.favorites.domain.favorites.FavoritesManagerImpl

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module
import org.koin.androidx.viewmodel.dsl.viewModel

/**
 * Kept in its own module, so `GetSearchHistoryUseCase` resolves only where this module is loaded.
 * It is resolvable both as the concrete class and through the bound interface.
 */
val recentItemsModule = module {
    factory { GetRecentItemsLocalUseCase(get()) } bind GetSearchHistoryUseCase::class
}

val deleteSearchItemByIdModule = module {
    factory { DeleteSearchItemByIdLocalUseCase(get()) } bind DeleteSearchHistoryUseCase::class
}

/**
 * The two `get()` calls are resolved by the constructor's parameter types, so both types must be
 * registered in a loaded module.
 */
val updateLocalPlacesModule = module {
    factory { UpdateLocalPlaceUseCase(get(), get()) } bind UpdateSearchHistoryUseCase::class
}

val searchModule = module {
    // `factory<T>` registers the definition under the interface type only. Asking for
    // `DefaultGetSearchItemMenus` directly would fail to resolve.
    factory<GetSearchItemMenus> { DefaultGetSearchItemMenus(get()) }
    factory<GetDefaultSearchItemsUseCase> { DefaultGetDefaultSearchItemsUseCase(get()) }
    factory {
        GetRecentItemsAsFlowUseCase(get())
    } bind GetSearchHistoryAsFlowUseCase::class
    factory { GetSearchItemsRemoteUseCase(get(), get(), get()) }
    factory { TrackSearchItemsUseCase(get(), get()) }
    factory { AddPlaceLocalUseCase(get()) }
    // Asks for the concrete `FavoritesManagerImpl`, so that class itself must be registered, not
    // only an interface it implements.
    factory { DeleteFavoritePlaceByIdUseCase(get<FavoritesManagerImpl>(), get()) }
    factory { AddRecentItemToFavoritesLocalUseCase(get(), get()) }
    factory<DeleteAllSearchHistoryUseCase> { DefaultDeleteSearchHistoryUseCase(get()) }
    factory { DefaultGetPoiUseCase() } bind GetPoiUseCase::class
    // `params.get()` reads the `SavedStateHandle` from the injection parameters, so callers must
    // pass one. A fresh `Geocoder` is built from the application context each time a view model is
    // created.
    viewModel { params ->
        SearchMapViewModel(
            savedStateHandle = params.get(),
            context = androidContext(),
            geocoder = Geocoder(androidContext()),
            mapKitFactory = get(),
            apiAvailability = get(),
            geocodingRepository = get(),
            favoritePlacesMapDelegate = get()
        )
    }
    // Every `get()` here is resolved by its parameter type, including use cases defined above and
    // in the interop-bound modules.
    viewModel { params ->
        SearchViewModel(
            savedStateHandle = params.get(),
            context = androidContext(),
            featureFlagRequester = get(),
            paulAlerts = get(),
            defaultPlaces = get(),
            places = get(),
            savePlace = get(),
            deletePlace = get(),
            deleteFavoritePlace = get(),
            saveRecentToFavorite = get(),
            favoriteRepository = get(),
            locationClient = get(),
            resources = get(),
            dispatcherProvider = get(),
            track = get(),
            sdkTagManager = get(),
            getFavoriteNameUseCase = get(),
            getSearchMenus = get()
        )
    }
}
