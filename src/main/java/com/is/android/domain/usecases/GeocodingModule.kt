/*
 * Koin definition of reverse geocoding for the screens that ask for it (favourite destinations,
 * the around-me detail): a new use case over the app's single ISGeocoder on each request.
 */
package com.`is`.android.domain.usecases

import org.koin.dsl.module

val geocodingModule = module {
    factory { ReverseGeocodeUseCase(get()) }
}
