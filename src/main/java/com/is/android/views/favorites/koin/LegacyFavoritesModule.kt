/*
 * Binds EditFavoritesDestinationContract to DefaultEditFavoriteDestinationContract, creating a new
 * instance on every lookup by that interface.
 */
package com.`is`.android.views.favorites.koin

import com.calberio.feature.interop.favorites.EditFavoritesDestinationContract
import com.`is`.android.views.favorites.favoritedestinations.DefaultEditFavoriteDestinationContract
import org.koin.dsl.module

val legacyFavoritesModule = module {
    factory<EditFavoritesDestinationContract> {
        DefaultEditFavoriteDestinationContract()
    }
}
