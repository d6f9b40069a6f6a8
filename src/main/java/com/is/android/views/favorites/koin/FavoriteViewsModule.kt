/*
 * Registers the favorites screens' view models with Koin as factories, so every injection builds a
 * fresh instance rather than sharing one. Each constructor argument is resolved from the Koin
 * graph with get<T>(), and androidApplication() supplies the Application. Every requested type
 * must therefore be declared in some other loaded module.
 */
package com.`is`.android.views.favorites.koin

import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.feature.interop.favorites.GetFavoriteNameUseCase
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.domain.usecases.ReverseGeocodeUseCase
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.views.favorites.favoritedestinations.viewmodel.FavoriteDestinationCreateActivityViewModel
import com.`is`.android.views.favorites.favoritedestinations.viewmodel.FavoriteDestinationsFragmentViewModel
import com.`is`.android.views.favorites.favoritedestinations.viewmodel.FavoriteDestinationsListViewModel
import com.`is`.android.views.favorites.favoritelines.viewmodel.FavoriteLinesListFragmentViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val favoriteViewsModule = module {
    factory {
        // androidApplication() only works when Koin was started with an Android context.
        FavoriteDestinationCreateActivityViewModel(
            androidApplication(),
            get<SDKTagManager>(),
            get<PaulAlerts>(),
            get<GetFavoriteNameUseCase>(),
            get<ReverseGeocodeUseCase>()
        )
    }
    factory {
        FavoriteDestinationsFragmentViewModel(
            androidApplication(),
            get<SDKTagManager>()
        )
    }
    // Unlike the two definitions above, this one and the lines list take no Application and depend
    // on FavoritesManager.
    factory {
        FavoriteDestinationsListViewModel(
            get<FavoritesManager>(),
            get<FavoriteRepository>(),
            get<SDKTagManager>(),
            get<GetFavoriteNameUseCase>(),
            get<PaulAlerts>()
        )
    }
    factory {
        FavoriteLinesListFragmentViewModel(
            get<FavoritesManager>(),
            get<SDKTagManager>()
        )
    }
}
