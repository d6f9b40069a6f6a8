/*
 * Hands out the app's favourites service under FavoritesManagerImpl, the type that the search, the
 * user connection use cases and the search-history source ask for (and under FavoritesManager, which
 * the schedules tabs ask for): the process-wide
 * FavoritesManager, built on first request over favoriteModule's repository and sync delegate.
 * (AppModuleKt, still waiting, declares the same single; keep one of the two when it comes in.)
 */
package com.`is`.android.favorites.koin

import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.favorites.domain.favorites.FavoritesManagerImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.binds
import org.koin.dsl.module

val favoritesManagerModule = module {
    single<FavoritesManagerImpl> { FavoritesManager.getInstance(androidContext()) } binds arrayOf(FavoritesManager::class)
}
