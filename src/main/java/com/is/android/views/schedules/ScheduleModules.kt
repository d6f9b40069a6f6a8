/*
 * Registers the schedule screens' dependencies with Koin, so callers ask the container for types
 * and never construct these classes themselves. Data comes from ScheduleRemoteDataSource, goes
 * through ScheduleRepository, and is exposed through use cases and view models. Each get() call is
 * resolved by type when its definition is first requested, so the order of definitions here does
 * not matter.
 */
package com.`is`.android.views.schedules

import com.calberio.core.R
import com.calberio.core.feature.deeplink.DeepLinkInterceptorInterface
import com.calberio.core.util.pdf.PDFViewerViewModel
import com.calberio.feature.interop.instantbase.INextDeparturesNavigationHelper
import com.`is`.android.data.schedules.ScheduleRemoteDataSource
import com.`is`.android.data.schedules.ScheduleRepository
import com.`is`.android.domain.nextdepartures.GetNextDeparturesUseCase
import com.`is`.android.domain.usecases.GetTodZoneDetailUseCase
import com.`is`.android.domain.usecases.lines.GetAllLinesUseCase
import com.`is`.android.domain.usecases.lines.GetScheduleLinesFiltersUseCase
import com.`is`.android.domain.usecases.realtime.GetBusLineRealTimeUseCase
import com.`is`.android.domain.usecases.realtime.GetBusLineStopsUseCase
import com.`is`.android.views.schedules.lines.v2.LinesFragmentViewModel
import com.`is`.android.views.schedules.nextdepartures.NextDeparturesNavigationHelper
import com.`is`.android.views.schedules.realtime.RealTimeViewModel
import com.`is`.android.views.schedules.toddetail.TodDetailViewModel

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.bind
import org.koin.dsl.module

val scheduleModule = module {
    
    // A single is created once per Koin container, so every consumer shares this data source and
    // the repository built on it.
    single {
        ScheduleRemoteDataSource(
            instantCoreService = get(),
            appNetworkManager = get()
        )
    }

    single {
        // The remote = get() argument resolves to the ScheduleRemoteDataSource single declared
        // above.
        ScheduleRepository(
            remote = get()
        )
    }

    viewModel {
        SharedSchedulesViewModel(
            coroutinesDispatcherProvider = get(),
            scheduleRepository = get(),
            vehicleMonitoringRepository = get(),
            sdkTagManager = get()
        )
    }

    factory {
        GetTodZoneDetailUseCase(
        lineRepository = get(),
        resources = get(),
        appNetworkManager = get()
    )
    }

    factory {
        GetBusLineStopsUseCase(lineRepository = get())
    }

    factory {
        GetBusLineRealTimeUseCase(lineRepository = get())
    }

    // A factory builds a new use case on every request, so the school-lines flag below is read
    // from resources each time an instance is created.
    factory {
        GetAllLinesUseCase(
            linesRepo = get(),
            sharedPreferences = get(),
            showSchools = androidContext().resources.getBoolean(R.bool.pref_school_lines_general_value),
            coroutinesDispatcherProvider = get()
        )
    }

    viewModel {
        RealTimeViewModel(
            busLineStops = get(),
            busLineRealTime = get(),
            context = androidContext(),
            mapDelegate = get()
        )
    }

    viewModel {
        TodDetailViewModel(
            context = androidContext(),
            getTodZoneDetailUseCase = get(),
            mapKitViewModelDelegate = get()
        )
    }

    viewModel {
        SchedulesTabFragmentViewModel()
    }

    // Next Departures
    factory {
        GetNextDeparturesUseCase(nextDeparturesRepository = get())
    }

    factory {
        GetScheduleLinesFiltersUseCase(appNetworkManager = get())
    }

    viewModel {
        // This argument is passed by position, so Koin resolves it only from the constructor's
        // first parameter type.
        LinesFragmentViewModel(
            get()
        )
    }

    // bind also registers this single under DeepLinkInterceptorInterface, so it can be requested
    // by either type and the same instance is returned.
    single {
        SchedulesDeepLinkInterceptorInterface()
    } bind (DeepLinkInterceptorInterface::class)


    single {
        // The value NextDeparturesNavigationHelper is registered as it stands, with no constructor
        // call, and it is also bound to INextDeparturesNavigationHelper.
        NextDeparturesNavigationHelper
    } bind (INextDeparturesNavigationHelper::class)

    viewModel {
        PDFViewerViewModel(
            handle = get(),
            downloadPdfFileUseCase = get(),
            coroutinesDispatcherProvider = get()
        )
    }

}
