/*
 * The next departures' Koin definitions that no other module declares:
 * the favourite schedule tap (it opens the next departures through the navigation helper) and an
 * airport's flights screen (its use cases and view model). The schedules' own definitions (data
 * source, repository, shared view model, navigation helper, tabs, lines) are scheduleModule's
 * (ScheduleModules.kt).
 */
package com.`is`.android.views.schedules.nextdepartures

import com.`is`.android.domain.favorites.HandleFavoriteScheduleClickUseCase
import com.`is`.android.domain.usecases.GetAirportsUseCase
import com.`is`.android.domain.usecases.GetFlightSchedulesUseCase
import com.`is`.android.views.schedules.airports.flights.FlightsDetailViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val nextDeparturesModule = module {
    factory { HandleFavoriteScheduleClickUseCase(nextDeparturesNavigationHelper = get()) }
    factory { GetAirportsUseCase(repository = get()) }
    factory { GetFlightSchedulesUseCase(repository = get()) }
    viewModel { FlightsDetailViewModel(getFlightSchedulesUseCase = get()) }
}
