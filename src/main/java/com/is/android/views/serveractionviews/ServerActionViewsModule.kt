/*
 * Builds the Koin dependency graph for the server-action detail screens: use cases, one view model
 * per screen, and the MaaS detail implementations those view models use. Each view model gets its
 * screen identifiers as positional Koin parameters and resolves everything else from the
 * container. Several interfaces are bound twice, once under a string qualifier and once without
 * one, and the unqualified entry forwards to the qualified one.
 */
package com.`is`.android.views.serveractionviews

import com.calberio.core.data.actions.ActionErrorHandler
import com.calberio.core.feature.maas.CarVehicleDetailInterface
import com.calberio.core.feature.maas.CodeValidationInterface
import com.calberio.core.feature.maas.CommercialBrandItemDetailInterface
import com.calberio.core.feature.maas.RidesharingAdDetailInterface
import com.calberio.feature.interop.instantbase.ridesharing.GetRideSharingUserJourneyUseCase
import com.calberio.feature.interop.maas.ui.CarVehicleDelegateProvider
import com.calberio.instantbase.actions.ActionErrorHandlerRepository
import com.calberio.model.core.data.serveractionsviews.CarVehicleContext
import com.calberio.model.core.data.serveractionsviews.ItemDetailContext
import com.calberio.model.core.data.serveractionsviews.chargingstationdetail.ChargingStationContext
import com.`is`.android.domain.usecases.GetPlaceItemBrandUseCase
import com.`is`.android.domain.usecases.GetProximityBikeStationBikeDetailUseCase
import com.`is`.android.domain.usecases.GetProximityBikeStationBikesUseCase
import com.`is`.android.domain.usecases.GetProximityCarStationCarDetailUseCase
import com.`is`.android.domain.usecases.GetProximityCarStationCarVehiclesUseCase
import com.`is`.android.domain.usecases.GetProximityCarStationUseCase
import com.`is`.android.domain.usecases.GetProximityChargingStationDocksUseCase
import com.`is`.android.domain.usecases.GetProximityKickScooterStationKickScooterDetailUseCase
import com.`is`.android.domain.usecases.GetProximityPlaceUseCase
import com.`is`.android.domain.usecases.GetProximityScooterStationScootersUseCase
import com.`is`.android.domain.usecases.GetRidesharingAdsUseCase
import com.`is`.android.views.serveractionviews.bikestationdetail.BikeStationDetailViewModel
import com.`is`.android.views.serveractionviews.carvehicledetail.list.CarVehicleDetailDefault
import com.`is`.android.views.serveractionviews.carvehicledetail.list.CarVehicleDetailViewModel
import com.`is`.android.views.serveractionviews.chargingstationdetail.ChargingStationDetailViewModel
import com.`is`.android.views.serveractionviews.commercialbranditemdetail.BrandItemAdapter
import com.`is`.android.views.serveractionviews.commercialbranditemdetail.CodeValidationImpl
import com.`is`.android.views.serveractionviews.commercialbranditemdetail.CommercialBrandItemDetailDefault
import com.`is`.android.views.serveractionviews.commercialbranditemdetail.CommercialBrandItemDetailViewModel
import com.`is`.android.views.serveractionviews.commercialbranditemdetail.MaasBrandDetailAdapter
import com.`is`.android.views.serveractionviews.kickscooterstationdetail.KickScooterStationDetailViewModel
import com.`is`.android.views.serveractionviews.ridesharingaddetail.RidesharingAdDetailDefault
import com.`is`.android.views.serveractionviews.ridesharingaddetail.RidesharingAdDetailViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Koin's Module plus operator pairs the two modules into a list, which is why this value is typed
 * List<Module>. Both entries must be loaded, or the MaaS bindings the view models ask for cannot
 * be resolved.
 */
val serverActionViewModules: List<Module> = module {

    // Declared as single, so all consumers share one repository for the container's lifetime,
    // while the factory use cases below are rebuilt on every lookup.
    single {
        // getAll gathers every ActionErrorHandler bound in any loaded module, and distinct drops
        // equal entries so a handler registered twice is passed only once.
        ActionErrorHandlerRepository(
            appNetworkManager = get(),
            maasRepository = get(),
            actionErrorHandlers = getAll<ActionErrorHandler>().distinct(),
            paulAlerts = get()
        )
    }

    factory { GetRideSharingUserJourneyUseCase() }

    // get() throws when no matching definition exists, so a proximity repository must be bound;
    // compare the getOrNull lookups in maasRelatedModule.
    factory { GetProximityCarStationCarVehiclesUseCase(proximityRepository = get()) }

    factory {
        GetProximityCarStationUseCase(
            proximityRepository = get(),
            placeRepository = get()
        )
    }

    factory {
        GetProximityBikeStationBikesUseCase(
            proximityRepository = get(),
            placeRepository = get()
        )
    }

    factory {
        GetProximityScooterStationScootersUseCase(
            placeRepository = get()
        )
    }

    factory {
        GetPlaceItemBrandUseCase(
            proximityRepository = get(),
            appNetworkManager = get()
        )
    }

    factory {
        GetProximityPlaceUseCase(
            proximityRepository = get()
        )
    }

    // The lambda destructures the first parameter as a String, so callers must resolve with one,
    // e.g. parametersOf("station-id"). Without it, destructuring fails.
    viewModel { (station: String) ->
        BikeStationDetailViewModel(
            getProximityBikeStationBikesUseCase = get(),
            getPlaceItemBrandUseCase = get(),
            sdkTagManager = get(),
            station = station
        )
    }

    viewModel { (station: String) ->
        KickScooterStationDetailViewModel(
            station = station,
            getProximityScooterStationScootersUseCase = get(),
            getPlaceItemBrandUseCase = get(),
            coroutinesDispatcherProvider = get(),
            sdkTagManager = get(),
            appNetworkManager = get()
        )
    }

    factory {
        GetProximityChargingStationDocksUseCase(
            proximityRepository = get()
        )
    }

    // This parameter must be a ChargingStationContext; a String passed here fails the cast during
    // destructuring.
    viewModel { (station: ChargingStationContext) ->
        ChargingStationDetailViewModel(
            station = station,
            useCase = get()
        )
    }

    factory { GetRidesharingAdsUseCase() }
} + maasRelatedModule()

fun maasRelatedModule(): Module = module {
    // Bound to the interface type, so each request for CodeValidationInterface, such as
    // codeValidation below, gets a new CodeValidationImpl.
    factory<CodeValidationInterface> { CodeValidationImpl() }

    // getOrNull returns null when no proximity repository is bound, so these detail use cases can
    // still be built without one; appNetworkManager still goes through get and must be bound.
    factory {
        GetProximityCarStationCarDetailUseCase(
            proximityRepository = getOrNull(),
            appNetworkManager = get()
        )
    }

    factory {
        GetProximityBikeStationBikeDetailUseCase(
            proximityRepository = getOrNull(),
            appNetworkManager = get(),
            resources = get(),
            placeRepository = get()
        )
    }

    factory {
        GetProximityKickScooterStationKickScooterDetailUseCase(
            proximityRepository = getOrNull(),
            appNetworkManager = get(),
            resources = get(),
            placeRepository = get()
        )
    }

    // Takes the ItemDetailContext as its first parameter, either forwarded by the unqualified
    // binding below or supplied directly by whoever resolves with this qualifier.
    factory<CommercialBrandItemDetailInterface>(named("Commercial_Brand_Item_Detail_Default")) { (context: ItemDetailContext) ->
        CommercialBrandItemDetailDefault(
            context = context,
            getProximityCarStationCarDetailUseCase = get(),
            getProximityBikeStationBikeDetailUseCase = get(),
            getProximityKickScooterStationKickScooterDetailUseCase = get()
        )
    }

    // The unqualified binding resolves to the default implementation
    factory<CommercialBrandItemDetailInterface> { (context: ItemDetailContext) ->
        get<CommercialBrandItemDetailInterface>(named("Commercial_Brand_Item_Detail_Default")) { parametersOf(context) }
    }

    // Parameters are positional: context, brandId, placeId, e.g. parametersOf(ctx, "brand-1",
    // "place-9"). Swapping the two Strings still type-checks but passes the wrong ids.
    // detailUseCase forwards context as the parameter of the binding it resolves.
    viewModel { (context: ItemDetailContext, brandId: String, placeId: String) ->
        CommercialBrandItemDetailViewModel(
            brandId = brandId,
            placeId = placeId,
            detailUseCase = get { parametersOf(context) },
            codeValidation = get(),
            mapKitViewModelDelegate = get(),
            sdkTagManager = get(),
            paulAlerts = get()
        )
    }

    // Uses the same qualified-plus-forwarding arrangement as the brand detail, keyed by a
    // CarVehicleContext that is passed on as args.
    factory<CarVehicleDetailInterface>(named("Car_Vehicle_Detail_Default")) { (context: CarVehicleContext) ->
        CarVehicleDetailDefault(
            args = context,
            getProximityCarStationCarVehiclesUseCase = get(),
            getProximityCarStationUseCase = get(),
            appNetworkManager = get()
        )
    }

    // The unqualified binding resolves to the default implementation
    factory<CarVehicleDetailInterface> { (context: CarVehicleContext) ->
        get<CarVehicleDetailInterface>(named("Car_Vehicle_Detail_Default")) { parametersOf(context) }
    }

    // context is only forwarded to the detail binding and never reaches the view model itself. The
    // delegate provider list is empty if none are bound.
    viewModel { (context: CarVehicleContext) ->
        CarVehicleDetailViewModel(
            detailUseCase = get { parametersOf(context) },
            coroutinesDispatcherProvider = get(),
            tagManager = get(),
            carVehicleDelegateProviders = getAll<CarVehicleDelegateProvider>().distinct()
        )
    }

    // Takes no parameters, so its forwarding binding below needs no parametersOf.
    factory<RidesharingAdDetailInterface>(named("Ride_Sharing_Ad_Detail_Default")) {
        RidesharingAdDetailDefault()
    }

    // The unqualified binding resolves to the default implementation
    factory<RidesharingAdDetailInterface> {
        get<RidesharingAdDetailInterface>(named("Ride_Sharing_Ad_Detail_Default"))
    }

    viewModel {
        RidesharingAdDetailViewModel(
            ridesharingAdDetailInterface = get()
        )
    }

    // Declared as a factory, so each request for a BrandItemAdapter gets its own
    // MaasBrandDetailAdapter.
    factory<BrandItemAdapter> { MaasBrandDetailAdapter() }
}
