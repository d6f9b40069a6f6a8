/*
 * Koin wiring for the traffic-info screens: the legacy disruption repository, shared by every
 * injection, and the disruption view model of the lists and the detail, built with the application
 * context and both disruption repositories.
 */
package com.`is`.android.views.disruptions

import com.`is`.android.data.disruptions.DisruptionRepository
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val disruptionsModule = module {
    single { DisruptionRepository(get(), get()) }
    viewModel { DisruptionViewModel(androidContext(), get(), get()) }
}
