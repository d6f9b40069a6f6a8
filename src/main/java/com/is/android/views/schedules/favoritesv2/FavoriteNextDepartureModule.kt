/*
 * Registers a Koin module that supplies one shared FavoriteNextDepartureRepository, built from
 * Contents.get() and the injected AppNetworkManager.
 */
package com.`is`.android.views.schedules.favoritesv2

import com.calberio.model.core.data.network.AppNetworkManager
import com.`is`.android.Contents
import com.`is`.android.data.schedules.favorites.FavoriteNextDepartureRepository
import org.koin.dsl.module

val favoriteNextDepartureModule = module {
    single<FavoriteNextDepartureRepository> { FavoriteNextDepartureRepository(Contents.get(), get<AppNetworkManager>()) }
}
