/*
 * Declares every server action handler of the app, each bound to its family interface so that the
 * family repositories of actionRepositoriesModule collect it with getAll, together with the domain
 * steps the handlers share (location check, payment choice, credit card prompt, quote sheet,
 * bookings screen, ride-sharing ads) and the action error handler they report failures to.
 * Optional features (MaaS Pro sources of payment, payment documents, price tables) are resolved
 * with getOrNull and stay null when their module is not loaded.
 */
package com.calberio.instantbase.actions.koin

import com.calberio.feature.interop.instantbase.ridesharing.GetRideSharingUserJourneyUseCase
import com.calberio.instantbase.actions.ActionErrorHandlerRepository
import com.calberio.instantbase.actions.handlers.core.BikeStationDetailedViewAction
import com.calberio.instantbase.actions.handlers.core.CarStationDetailedViewAction
import com.calberio.instantbase.actions.handlers.core.CoreActionHandler
import com.calberio.instantbase.actions.handlers.core.DeeplinkAction
import com.calberio.instantbase.actions.handlers.core.KickScooterStationDetailedViewAction
import com.calberio.instantbase.actions.handlers.core.GoToLocationAction
import com.calberio.instantbase.actions.handlers.core.OpenDialogAction
import com.calberio.instantbase.actions.handlers.core.OpenTimeSheetsAction
import com.calberio.instantbase.actions.handlers.core.SelectSchedulesAction
import com.calberio.instantbase.actions.handlers.core.WebExternalDisplayAction
import com.calberio.instantbase.actions.handlers.maas.ActivateProviderAction
import com.calberio.instantbase.actions.handlers.maas.BookThisCarAction
import com.calberio.instantbase.actions.handlers.maas.CancelBookingAction
import com.calberio.instantbase.actions.handlers.maas.LockWebserviceAction
import com.calberio.instantbase.actions.handlers.maas.MaasActionHandler
import com.calberio.instantbase.actions.handlers.maas.MaasUsageTaxiWebserviceAction
import com.calberio.instantbase.actions.handlers.maas.UnlinkProviderAction
import com.calberio.instantbase.actions.handlers.maas.UsageWebserviceAction
import com.calberio.instantbase.actions.handlers.maas.UsageWithQRCodeAction
import com.calberio.instantbase.actions.handlers.maas.domain.CheckLocationPermission
import com.calberio.instantbase.actions.handlers.maas.domain.AddCreditCard
import com.calberio.instantbase.actions.handlers.maas.domain.NavigateToBookings
import com.calberio.instantbase.actions.handlers.maas.domain.ShowPriceRange
import com.calberio.instantbase.actions.handlers.maaspro.AddExpenseAction
import com.calberio.instantbase.actions.handlers.maaspro.MaasProActionHandler
import com.calberio.instantbase.actions.handlers.maaspro.domain.PickFallbackCreditCard
import com.calberio.instantbase.actions.handlers.maaspro.domain.PickSourceOfPayment
import com.calberio.instantbase.actions.handlers.maaspro.domain.PickSourceOfPaymentAndFallback
import com.calberio.instantbase.actions.handlers.ridesharing.BookRidesharingTripAction
import com.calberio.instantbase.actions.handlers.ridesharing.RidesharingActionHandler
import com.calberio.instantbase.actions.handlers.ridesharing.ShowRidesharingTripAction
import com.calberio.instantbase.actions.handlers.ridesharing.domain.GetRidesharingAds
import com.calberio.instantbase.actions.handlers.ticketing.BuyTicketAction
import com.calberio.instantbase.actions.handlers.ticketing.TicketingActionHandler
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Handlers are single, so each family repository and every later lookup share one instance per
 * container; the shared steps below are factory, so each handler built with one gets a fresh
 * instance of its own.
 */
val actionHandlersModule = module {
    // error recovery shared by every handler (the error handlers of other features join with getAll)
    single {
        // getAll runs once, when this single is first created, so the error handlers of a module
        // loaded after that first creation are not in the list.
        ActionErrorHandlerRepository(
            appNetworkManager = get(),
            maasRepository = get(),
            paulAlerts = get(),
            actionErrorHandlers = getAll()
        )
    }

    // shared steps
    factory { AddCreditCard() }
    factory { CheckLocationPermission(get()) }
    // getOrNull gives null instead of failing when no definition of the parameter's type is
    // loaded.
    factory { ShowPriceRange(getOrNull()) }
    factory { NavigateToBookings() }
    // With SoPs [a, b] and initial b the pick returns b with no dialog; with [a, b] and no initial
    // id the user chooses in a dialog; with [] it fails with the caller's error.
    factory { PickSourceOfPayment() }
    // Only NoBalance items count: among three SoPs of which one is NoBalance, that card is
    // returned with no dialog.
    factory { PickFallbackCreditCard() }
    // Its first dependency may be null; the other two need a loaded definition, or creating this
    // step fails in Koin.
    factory { PickSourceOfPaymentAndFallback(getOrNull(), get(), get()) }
    factory { GetRideSharingUserJourneyUseCase() }
    factory { GetRidesharingAds(get()) }

    // core
    single { GoToLocationAction(get(), get()) } bind CoreActionHandler::class
    // A handler that accepts the same action class as an earlier handler of its family would
    // replace it in the family table, since ActionRepository keeps the later one.
    single { OpenDialogAction() } bind CoreActionHandler::class
    single { OpenTimeSheetsAction(get(), get()) } bind CoreActionHandler::class
    single { WebExternalDisplayAction() } bind CoreActionHandler::class
    single { BikeStationDetailedViewAction() } bind CoreActionHandler::class
    single { KickScooterStationDetailedViewAction() } bind CoreActionHandler::class
    single { CarStationDetailedViewAction() } bind CoreActionHandler::class
    single { SelectSchedulesAction() } bind CoreActionHandler::class
    single { DeeplinkAction() } bind CoreActionHandler::class

    // maas
    single { ActivateProviderAction(get(), get()) } bind MaasActionHandler::class
    // Each get() is resolved by the type of the parameter at its position; the getOrNull must stay
    // on the one parameter that accepts null.
    single { BookThisCarAction(get(), getOrNull(), get(), get(), get(), get(), get(), get()) } bind MaasActionHandler::class
    single { CancelBookingAction(get(), get(), get(), get(), get()) } bind MaasActionHandler::class
    single { LockWebserviceAction(get(), get(), get(), get()) } bind MaasActionHandler::class
    single { UnlinkProviderAction(get(), get(), get(), get()) } bind MaasActionHandler::class
    // As above, the fifth argument is the optional one and is null when its feature module is not
    // loaded.
    single { UsageWebserviceAction(get(), get(), get(), get(), getOrNull(), get(), get(), get()) } bind MaasActionHandler::class
    // Here the optional dependency is the fourth argument.
    single { MaasUsageTaxiWebserviceAction(get(), get(), get(), getOrNull(), get()) } bind MaasActionHandler::class
    single { UsageWithQRCodeAction(get()) } bind MaasActionHandler::class

    // maaspro
    single { AddExpenseAction(getOrNull()) } bind MaasProActionHandler::class

    // ridesharing
    single { BookRidesharingTripAction(get(), get(), get(), get()) } bind RidesharingActionHandler::class
    // The call context and success callback of handle are dropped for ride-sharing handlers, so
    // this action gets only the action, scope, navigation and loader.
    single { ShowRidesharingTripAction(get(), get()) } bind RidesharingActionHandler::class

    // ticketing
    single { BuyTicketAction() } bind TicketingActionHandler::class
}
