/*
 * The part of the schedules' Koin definitions that the next departures need, in the program while
 * the rest of scheduleModule (ScheduleModules.kt: lines, real time, on-demand zones, PDF viewer)
 * still waits for its classes: the schedule data source and repository, the shared schedules view
 * model that the launchers fill, the navigation helper bound to the interop interface that the
 * server actions, favourites and around-me ask for, the favourite schedule tap that uses it, an
 * airport's flights screen (its use case and view model), and the schedules tabs screen's view
 * model; the lines of the network (GetAllLinesUseCase, which the disruption boards read).
 */
package com.`is`.android.views.schedules.nextdepartures

import com.calberio.feature.interop.instantbase.INextDeparturesNavigationHelper
import com.`is`.android.data.schedules.ScheduleRemoteDataSource
import com.`is`.android.data.schedules.ScheduleRepository
import com.`is`.android.domain.favorites.HandleFavoriteScheduleClickUseCase
import com.`is`.android.domain.usecases.GetAirportsUseCase
import com.`is`.android.domain.usecases.GetFlightSchedulesUseCase
import com.`is`.android.views.schedules.airports.flights.FlightsDetailViewModel
import com.`is`.android.views.schedules.SchedulesTabFragmentViewModel
import com.`is`.android.views.schedules.SharedSchedulesViewModel
import com.`is`.android.domain.usecases.lines.GetAllLinesUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.bind
import org.koin.dsl.module

val nextDeparturesModule = module {
    single { ScheduleRemoteDataSource(instantCoreService = get(), appNetworkManager = get()) }
    single { ScheduleRepository(remote = get()) }
    viewModel {
        SharedSchedulesViewModel(
            coroutinesDispatcherProvider = get(),
            scheduleRepository = get(),
            vehicleMonitoringRepository = get(),
            sdkTagManager = get()
        )
    }
    single { NextDeparturesNavigationHelper } bind INextDeparturesNavigationHelper::class
    factory { HandleFavoriteScheduleClickUseCase(nextDeparturesNavigationHelper = get()) }
    factory { GetAirportsUseCase(repository = get()) }
    factory { GetFlightSchedulesUseCase(repository = get()) }
    viewModel { FlightsDetailViewModel(getFlightSchedulesUseCase = get()) }
    viewModel { SchedulesTabFragmentViewModel() }
    factory {
        GetAllLinesUseCase(
            linesRepo = get(),
            sharedPreferences = get(),
            showSchools = androidContext().resources.getBoolean(com.calberio.core.R.bool.pref_school_lines_general_value),
            coroutinesDispatcherProvider = get()
        )
    }
}
