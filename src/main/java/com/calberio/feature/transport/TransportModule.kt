/*
 * Wires the transport feature into Koin: plan use cases, a schematic plan delegate and four view
 * models. Each use case is a factory over NetworkPlanRepository, so every resolution builds a
 * fresh object, and the view models take those use cases plus dispatchers and tag management from
 * the same graph. Resolution is lazy, so a missing binding only surfaces when a dependent
 * definition is first requested. View models needing saved state or navigation values take them as
 * injection parameters from the caller.
 */
package com.calberio.feature.transport

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.SavedStateHandle
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.core.util.map.MapKitViewModelDelegate
import com.calberio.feature.interop.transport.DeleteAllPlansUseCase
import com.calberio.feature.transport.networkplans.domain.DefaultDeleteAllPlansUseCase
import com.calberio.feature.transport.networkplans.domain.DefaultGetAllPlansUseCase
import com.calberio.feature.transport.networkplans.domain.DefaultGetPlansBySourceUseCase
import com.calberio.feature.transport.networkplans.domain.GetAllPlansUseCase
import com.calberio.feature.transport.networkplans.domain.GetPlanDataUseCase
import com.calberio.feature.transport.networkplans.domain.GetPlansBySourceAndNameUseCase
import com.calberio.feature.transport.networkplans.domain.GetPlansBySourceUseCase
import com.calberio.feature.transport.networkplans.domain.GetPlansFromNetworkUseCase
import com.calberio.feature.transport.networkplans.ui.NetworkPlansViewModel
import com.calberio.feature.transport.networkplans.ui.tabs.DefaultSchematicPlanDelegate
import com.calberio.feature.transport.networkplans.ui.tabs.NetworkPlansTabViewModel
import com.calberio.feature.transport.networkplans.ui.tabs.SchematicPlanDelegate
import com.calberio.feature.transport.roadalerts.RoadAlertSubscriptionViewModel
import com.calberio.feature.transport.vehiclemonitoring.VehicleMonitoringViewModel
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.plans.PlanInfo
import com.calberio.repository.core.data.transport.networkplans.NetworkPlanRepository
import com.calberio.repository.core.data.transport.trafficinfos.TrafficInfosRepository
import com.calberio.repository.core.data.transport.vehiclemonitoring.VehicleMonitoringRepository
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdktagmanager.SDKTagManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import org.koin.androidx.viewmodel.dsl.viewModel

public val transportModule: Module = module {
  // Bound to the interface type, so callers must request GetPlansBySourceUseCase; asking for
  // DefaultGetPlansBySourceUseCase directly finds no definition.
  factory<GetPlansBySourceUseCase> {
    DefaultGetPlansBySourceUseCase(get<NetworkPlanRepository>())
  }

  // These three use cases are registered under their own concrete class, unlike the
  // interface-bound ones around them.
  factory<GetPlansBySourceAndNameUseCase> {
    GetPlansBySourceAndNameUseCase(get<NetworkPlanRepository>())
  }

  factory<GetPlansFromNetworkUseCase> {
    GetPlansFromNetworkUseCase(get<NetworkPlanRepository>())
  }

  factory<GetPlanDataUseCase> {
    GetPlanDataUseCase(get<NetworkPlanRepository>())
  }

  // Deleting all plans needs the app context and SharedPreferences as well as the repository, so
  // all three must be resolvable when this factory runs.
  factory<DeleteAllPlansUseCase> {
    DefaultDeleteAllPlansUseCase(
          appContext = androidContext(),
          networkPlanRepository = get<NetworkPlanRepository>(),
          sharedPrefs = get<SharedPreferences>()
        )
  }

  factory<GetAllPlansUseCase> {
    DefaultGetAllPlansUseCase(get<NetworkPlanRepository>())
  }

  // A new delegate is built on every resolution, so each NetworkPlansTabViewModel gets its own
  // instance.
  factory<SchematicPlanDelegate> {
    DefaultSchematicPlanDelegate(get<Context>())
  }

  // Callers must pass parametersOf(source, name) in that order, because destructuring reads and
  // casts the parameters by position and a swap fails at resolution; the name is handed on as
  // networkId.
  viewModel { (networkType: PlanInfo.Source, networkName: String) ->
    NetworkPlansViewModel(
          networkType = networkType,
          networkId = networkName,
          dispatchers = get<CoroutinesDispatcherProvider>(),
          getPlansFromNetworkUseCase = get<GetPlansFromNetworkUseCase>(),
          getPlansBySourceUseCase = get<GetPlansBySourceUseCase>(),
          getPlansBySourceAndNameUseCase = get<GetPlansBySourceAndNameUseCase>(),
          sdkTagManager = get<SDKTagManager>(),
        )
  }

  // SavedStateHandle is read from the injection parameters through it rather than resolved from
  // the graph, so the caller has to supply it.
  viewModel {
    NetworkPlansTabViewModel(
      tagManager = get<SDKTagManager>(),
      appNetworkManager = get<AppNetworkManager>(),
      getAllPlans = get<GetAllPlansUseCase>(),
      dispatcherProvider = get<CoroutinesDispatcherProvider>(),
      handle = it.get<SavedStateHandle>(),
      delegate = get<SchematicPlanDelegate>(),
    )
  }

  // Needs only the traffic infos repository and takes no injection parameters.
  viewModel {
    RoadAlertSubscriptionViewModel(get<TrafficInfosRepository>())
  }

  // As with the tab view model, SavedStateHandle comes from the parameters, while
  // MapKitViewModelDelegate, PaulAlerts and the rest are resolved from the graph at creation.
  viewModel { params ->
    VehicleMonitoringViewModel(
      handle = params.get<SavedStateHandle>(),
      dispatchers = get<CoroutinesDispatcherProvider>(),
      mapKitViewModelDelegate = get<MapKitViewModelDelegate>(),
      vehicleMonitoringRepository = get<VehicleMonitoringRepository>(),
      alerts = get<PaulAlerts>(),
    )
  }
}
