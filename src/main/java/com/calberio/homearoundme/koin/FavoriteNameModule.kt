/*
 * Koin definition of the favourite name dialog for the screens that ask for it (the place search):
 * home's DefaultGetFavoriteNameUseCase under the interop GetFavoriteNameUseCase, as the home
 * module (still pending) declares it.
 */
package com.calberio.homearoundme.koin

import com.calberio.feature.interop.favorites.GetFavoriteNameUseCase
import com.calberio.homearoundme.domain.DefaultGetFavoriteNameUseCase
import org.koin.dsl.module

val favoriteNameModule = module {
    factory<GetFavoriteNameUseCase> { DefaultGetFavoriteNameUseCase() }
}
