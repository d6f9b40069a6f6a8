/*
 * Registers the e-ticketing feature's object graph with Koin. Three private modules declare how
 * use cases, shared delegates, view models and the deep-link and home integrations are built, and
 * eTicketingKoinModules returns them with the repository and address modules so they load
 * together. Most use cases are factories that take a repository resolved with get(), so each
 * request builds a fresh instance. Delegates and interface bindings are singles shared by every
 * consumer, and several view models need a SavedStateHandle that the caller must pass as an
 * injection parameter. Nothing is built until first requested, so a missing definition fails only
 * at that resolution.
 */
package com.calberio.android.eticketing.koin

import com.calberio.android.eticketing.MticketDevSettingsProvider
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.datasource.EticketingLocalDatasource
import com.calberio.android.eticketing.domain.CoreGetTicketsUseCase
import com.calberio.android.eticketing.domain.DefaultDeleteAllProfiles
import com.calberio.android.eticketing.domain.DeleteCreditCardUseCase
import com.calberio.android.eticketing.domain.DownloadInvoiceUseCase
import com.calberio.android.eticketing.domain.GetActiveContractsUseCase
import com.calberio.android.eticketing.domain.GetAuthenticationUseCase
import com.calberio.android.eticketing.domain.GetCatalogConfigurationUseCase
import com.calberio.android.eticketing.domain.GetContractValidationsHistoryUseCase
import com.calberio.android.eticketing.domain.GetDeviceEligibilityStatusUseCase
import com.calberio.android.eticketing.domain.GetEnrolledUserIdUseCase
import com.calberio.android.eticketing.domain.GetHomeTicketsUseCase
import com.calberio.android.eticketing.domain.GetLatestContractValidationUseCase
import com.calberio.android.eticketing.domain.GetODPriceUseCase
import com.calberio.android.eticketing.domain.GetODsMapUseCase
import com.calberio.android.eticketing.domain.GetOngoingContractProofViewUseCase
import com.calberio.android.eticketing.domain.GetOngoingTicketsViewUseCase
import com.calberio.android.eticketing.domain.GetOrEnrollEticketUserUseCase
import com.calberio.android.eticketing.domain.GetProductsFiltersUseCase
import com.calberio.android.eticketing.domain.GetProductsUseCase
import com.calberio.android.eticketing.domain.GetPurchaseHistoryUseCase
import com.calberio.android.eticketing.domain.GetSavedCardUseCase
import com.calberio.android.eticketing.domain.GetServiceStatusUseCase
import com.calberio.android.eticketing.domain.GetSubNetworksUseCase
import com.calberio.android.eticketing.domain.GetUserCurrentLocation
import com.calberio.android.eticketing.domain.GetUserStatusFlowUseCase
import com.calberio.android.eticketing.domain.GetValidationProofViewUseCase
import com.calberio.android.eticketing.domain.GetValidationsHistoryUseCase
import com.calberio.android.eticketing.domain.HasOfflineValidationsUseCase
import com.calberio.android.eticketing.domain.InitEticketingUseCase
import com.calberio.android.eticketing.domain.IsUserConnectedUseCase
import com.calberio.android.eticketing.domain.MakeTransferUseCase
import com.calberio.android.eticketing.domain.RequestBasketPriceUseCase
import com.calberio.android.eticketing.domain.RequestPaymentUseCase
import com.calberio.android.eticketing.domain.SetProductsFiltersUseCase
import com.calberio.android.eticketing.domain.UnRegisterTicketingUserUseCase
import com.calberio.android.eticketing.domain.ValidateContractUseCase
import com.calberio.android.eticketing.domain.contracts.GetContractRemainingTimeUseCase
import com.calberio.android.eticketing.domain.contracts.GetContractUseCase
import com.calberio.android.eticketing.domain.contracts.GetContractsHistoryUseCase
import com.calberio.android.eticketing.domain.contracts.GetContractsUseCase
import com.calberio.android.eticketing.domain.contracts.GetWalletContractsUseCase
import com.calberio.android.eticketing.domain.evidences.GetEvidencesUseCase
import com.calberio.android.eticketing.domain.evidences.UploadEvidenceListUseCase
import com.calberio.android.eticketing.domain.evidences.UploadEvidenceUseCase
import com.calberio.android.eticketing.domain.home.GetCurrentTicketsUseCase
import com.calberio.android.eticketing.domain.logout.TicketingPreLogoutAction
import com.calberio.android.eticketing.domain.payment.PaymentCompleted
import com.calberio.android.eticketing.domain.profile.AssociateTicketingProfileUseCase
import com.calberio.android.eticketing.domain.profile.ChooseNewProfileUseCase
import com.calberio.android.eticketing.domain.profile.CreateTicketingProfileUseCase
import com.calberio.android.eticketing.domain.profile.GetCurrentTicketingProfileNameUseCase
import com.calberio.android.eticketing.domain.profile.GetTicketingProfileListUseCase
import com.calberio.android.eticketing.domain.profile.GetTicketingProfilesFlowUseCase
import com.calberio.android.eticketing.domain.profile.UpdateTicketingProfileUseCase
import com.calberio.android.eticketing.domain.validations.DefaultValidationDelegate
import com.calberio.android.eticketing.domain.validations.ProvideValidationDataUseCase
import com.calberio.android.eticketing.domain.validations.ValidationDelegate
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.android.eticketing.ui.buys.BuyTicketsDeeplinkInterceptor
import com.calberio.android.eticketing.ui.buys.BuyTicketsViewModel
import com.calberio.android.eticketing.ui.buys.ChooseInstallmentsViewModel
import com.calberio.android.eticketing.ui.buys.ProductDetailViewModel
import com.calberio.android.eticketing.ui.buys.webview.BuyTicketsWebviewViewModel
import com.calberio.android.eticketing.ui.cards.UserCreditCardViewModel
import com.calberio.android.eticketing.ui.common.BottomSheetOptionsProvider
import com.calberio.android.eticketing.ui.common.DefaultBottomSheetOptionsProvider
import com.calberio.android.eticketing.ui.common.TicketingStateDelegate
import com.calberio.android.eticketing.ui.common.TicketingStateDelegateImpl
import com.calberio.android.eticketing.ui.common.contracts.ContractDelegate
import com.calberio.android.eticketing.ui.common.contracts.DefaultContractDelegate
import com.calberio.android.eticketing.ui.evidences.AddEvidenceViewModel
import com.calberio.android.eticketing.ui.evidences.EvidencesListViewModel
import com.calberio.android.eticketing.ui.filters.FiltersViewModel
import com.calberio.android.eticketing.ui.histories.purchase.PurchaseHistoryViewModel
import com.calberio.android.eticketing.ui.histories.validations.ValidationHistoryViewModel
import com.calberio.android.eticketing.ui.home.ContractDetailsViewModel
import com.calberio.android.eticketing.ui.home.EticketingDeepLinkInterceptorInterface
import com.calberio.android.eticketing.ui.home.EticketingHomeViewModel
import com.calberio.android.eticketing.ui.home.HomeItemTicketingDelegate
import com.calberio.android.eticketing.ui.od.ODSelectorViewModel
import com.calberio.android.eticketing.ui.ongoing.OngoingTicketsViewModel
import com.calberio.android.eticketing.ui.payments.LaunchPaymentWebView
import com.calberio.android.eticketing.ui.payments.PaymentConfirmationViewModel
import com.calberio.android.eticketing.ui.portfolio.PortfolioViewModel
import com.calberio.android.eticketing.ui.profile.ChooseTicketingProfileViewModel
import com.calberio.android.eticketing.ui.profile.CreateTicketingProfileViewModel
import com.calberio.android.eticketing.ui.resumes.ResumePaymentViewModel
import com.calberio.android.eticketing.ui.subnetwork.SubNetworkViewModel
import com.calberio.android.eticketing.ui.validation.ConfirmValidationViewModel
import com.calberio.android.eticketing.ui.viewmodel.ValidationActParser
import com.calberio.authentication.domain.logout.PreLogoutAction
import com.calberio.authentication.domain.profile.GetAddressUseCase
import com.calberio.authentication.domain.profile.GetUserUseCase
import com.calberio.core.domain.GetTicketsUseCase
import com.calberio.core.feature.deeplink.DeepLinkInterceptorInterface
import com.calberio.core.feature.home.HomeItemDelegate
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.feature.interop.auth.GetUserUseCase as GetATUserUseCase
import com.calberio.feature.interop.bilettique.IPaymentCompleted
import com.calberio.feature.interop.bilettique.repository.DeleteAllProfiles
import com.calberio.feature.interop.payment.LaunchPayment
import com.calberio.feature.interop.settings.DeveloperSettingsProvider
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.calberio.repository.address.koin.addressRepositoryModule
import com.`is`.android.sharedextensions.hasFeatureFlag
import com.`is`.android.sharedextensions.tryGetBoolean

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Kept private, so callers can load it only through eTicketingKoinModules, which also brings in
 * the modules its get() calls rely on.
 */
private val eTicketingModule = module {

    // A factory, so every injection point, such as DefaultValidationDelegate, gets its own parser
    // instance.
    factory {
        ValidationActParser()
    }

    // A single: one TicketingStateDelegateImpl is shared by every view model that injects
    // TicketingStateDelegate, so any state it keeps is seen across screens. The use cases passed
    // to it are built once, when the single is first created, and then live as long as the
    // container.
    single<TicketingStateDelegate> {
        // Each get is typed explicitly, and the GetATUserUseCase alias keeps the interop
        // GetUserUseCase apart from the authentication GetUserUseCase of the same simple name.
        TicketingStateDelegateImpl(
            deviceEligibility = get<GetDeviceEligibilityStatusUseCase>(),
            getUser = get<GetUserUseCase>(),
            getAuthUserFlow = get<GetATUserUseCase>(),
            getEnrolledUserOrRefresh = get<GetOrEnrollEticketUserUseCase>(),
            unRegisterUser = get<UnRegisterTicketingUserUseCase>(),
            getStatus = get<GetServiceStatusUseCase>(),
            isUserConnected = get<IsUserConnectedUseCase>(),
            getTicketingUserStatusFlow = get<GetUserStatusFlowUseCase>(),
        )
    }

    // A single, so PortfolioViewModel and ConfirmValidationViewModel receive the same instance and
    // share whatever it holds. Each get() resolves by the constructor parameter it fills,
    // including the ValidationActParser factory above.
    single<ValidationDelegate> {
        DefaultValidationDelegate(
            buildValidation = get(),
            parse = get(),
            hasOfflineValidations = get(),
            sdkTagManager = get(),
            getUserUseCase = get()
        )
    }

    // PortfolioViewModel receives it by name, and one instance is reused for every request.
    single<ContractDelegate> {
        DefaultContractDelegate()
    }

    // Registered only under IPaymentCompleted, so EticketingHomeViewModel's paymentCompleted
    // argument and any other IPaymentCompleted consumer get this one PaymentCompleted.
    single<IPaymentCompleted> { PaymentCompleted() }

    // The payment page of a server action (402) opens in this feature's payment web view.
    single<LaunchPayment> { LaunchPaymentWebView() }

    // A factory under the PreLogoutAction interface, so each resolution of that type creates a new
    // TicketingPreLogoutAction.
    factory<PreLogoutAction> { TicketingPreLogoutAction(get()) }

    // Like most use cases below, this is a factory around one repository resolved by type, so each
    // consumer gets a new instance and nothing here links them.
    factory {
        DeleteCreditCardUseCase(
            repository = get()
        )
    }

    factory {
        DownloadInvoiceUseCase(
            repository = get()
        )
    }
    factory {
        GetActiveContractsUseCase(
            repository = get()
        )
    }

    factory {
        GetContractUseCase(
            repository = get()
        )
    }

    factory {
        GetContractRemainingTimeUseCase(
            repository = get()
        )
    }

    factory {
        GetContractsHistoryUseCase(
            repository = get()
        )
    }

    // Resources come from androidContext(), so the Koin start must have registered an Android
    // context, or this resolution throws.
    factory {
        GetContractsUseCase(
            resources = androidContext().resources,
            repository = get()
        )
    }

    // useLegacyMerging is read from a boolean resource each time the factory runs, so changing the
    // contract grouping needs only a resource override, not a code change.
    factory {
        GetWalletContractsUseCase(
            useLegacyMerging = androidContext().resources.getBoolean(R.bool.eticketing_portfolio_contract_grouping),
            ticketRepository = get(),
        )
    }

    factory {
        GetContractValidationsHistoryUseCase(
            repository = get()
        )
    }


    factory {
        GetLatestContractValidationUseCase(
            repository = get()
        )
    }
    // Feeds the TicketingStateDelegate single, so only the instance built at that single's first
    // resolution is kept there.
    factory {
        GetUserStatusFlowUseCase(
            ticketRepository = get()
        )
    }
    // Takes nothing from the container, so no other definition affects how it is built.
    factory {
        GetDeviceEligibilityStatusUseCase()
    }

    factory { GetOngoingTicketsViewUseCase() }

    factory {
        GetProductsUseCase(
            repository = get()
        )
    }

    // Each positional get() takes its type from the constructor slot it fills. Reordering
    // constructor parameters therefore still resolves correctly, but two parameters of the same
    // type would receive the same definition.
    factory { GetProductsFiltersUseCase(get(),get()) }

    factory { SetProductsFiltersUseCase(get(),get()) }

    factory { GetEvidencesUseCase(repository = get()) }

    factory { UploadEvidenceUseCase(repository = get()) }

    factory { UploadEvidenceListUseCase(repository = get()) }

    // hasInvoice is fixed from a boolean resource when the use case is built.
    factory {
        GetPurchaseHistoryUseCase(
            repository = get(),
            hasInvoice = androidContext().resources.getBoolean(R.bool.eticketing_has_invoice)
        )
    }

    factory {
        GetSavedCardUseCase(
            repository = get()
        )
    }

    factory {
        GetSubNetworksUseCase(
            repository = get()
        )
    }

    factory {
        GetServiceStatusUseCase(
            repository = get()
        )
    }

    factory {
        GetValidationsHistoryUseCase(
            repository = get()
        )
    }

    factory { GetOngoingContractProofViewUseCase() }
    factory { GetValidationProofViewUseCase() }


    factory {
        InitEticketingUseCase(
            repository = get()
        )
    }

    // The typed gets bind this to TicketRepository and the authentication GetUserUseCase, not the
    // interop one used as GetATUserUseCase.
    factory {
        GetOrEnrollEticketUserUseCase(
            repository = get<TicketRepository>(),
            getUserUseCase = get<GetUserUseCase>()
        )
    }

    // Needs a FusedLocationClient definition from another loaded module; GetUserCurrentLocation
    // below depends on the same type.
    factory {
        ProvideValidationDataUseCase(
            locationClient = get<FusedLocationClient>()
        )
    }

    factory {
        RequestBasketPriceUseCase(
            repository = get()
        )
    }

    factory {
        RequestPaymentUseCase(
            repository = get()
        )
    }

    factory {
        HasOfflineValidationsUseCase(
            repository = get()
        )
    }

    factory {
        UnRegisterTicketingUserUseCase(
            repository = get()
        )
    }

    factory {
        ValidateContractUseCase(
            repository = get()
        )
    }

    factory {
        MakeTransferUseCase(
            repository = get()
        )
    }

    factory {
        GetEnrolledUserIdUseCase(
            repository = get()
        )
    }

    factory {
        IsUserConnectedUseCase(
            repository = get()
        )
    }

    factory {
        GetUserCurrentLocation(
            fusedLocationClient = get()
        )
    }

    // Declared here although the use case lives in the authentication package, and the address
    // module is loaded beside this one in eTicketingKoinModules. useKeycloak reads a feature-flag
    // resource from the shared features package when the use case is built.
    factory { GetAddressUseCase(
        userRepository = get(),
        addressRepository = get(),
        useKeycloak = androidContext().hasFeatureFlag(com.calberio.features.R.bool.has_keycloak_authent),
    ) }

    // Registered under the core GetTicketsUseCase interface, so GetHomeTicketsUseCase receives a
    // CoreGetTicketsUseCase. A request for the concrete CoreGetTicketsUseCase type does not match
    // this definition.
    factory<GetTicketsUseCase> {
        CoreGetTicketsUseCase(
            repository = get()
        )
    }

    // Consumed by the HomeItemTicketingDelegate single, so the instance built for it stays with
    // that single.
    factory { GetHomeTicketsUseCase(getTicketsUseCase = get()) }


    factory { GetAuthenticationUseCase(repository = get()) }


    //Home Around me widget
    factory { GetCurrentTicketsUseCase(get(), get(), get(), get()) } bind WidgetDataProvider::class

    // Also bound to DeveloperSettingsProvider, so it resolves by that interface as well as by its
    // own class; its two positional arguments resolve by slot type.
    factory { MticketDevSettingsProvider(get(),get(), androidContext()) } bind DeveloperSettingsProvider::class


    // hasOfflineValidation is read through tryGetBoolean with false passed in, unlike the plain
    // getBoolean reads elsewhere here. context = get() asks the container for a Context instead of
    // calling androidContext().
    viewModel {
        EticketingHomeViewModel(
            context = get(),
            stateDelegate = get(),
            getContracts = get(),
            getOrEnrollUser = get(),
            getProfileName = get(),
            ongoingView = get(),
            sdkTagManager = get(),
            hasOfflineValidations = androidContext().resources.tryGetBoolean(R.bool.has_offline_validation,false),
            getProfiles = get(),
            delegatePaymentCompleted = get()
        )
    }

    // Receives the TicketingStateDelegate, ValidationDelegate and ContractDelegate singles, which
    // other view models also hold. resources comes from the container rather than from
    // androidContext().
    viewModel {
        PortfolioViewModel(
            context = get(),
            stateDelegate = get(),
            validationDelegate = get(),
            contractDelegate = get(),
            getAvailableContracts = get(),
            getProfileName = get(),
            ongoingView = get(),
            validate = get(),
            resources = get()
        )
    }

    // Six positional arguments, each resolved from the type of the slot it fills.
    viewModel {
        OngoingTicketsViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    // The fourth argument uses getOrNull(), so when no definition of its type is loaded, the view
    // model receives null instead of resolution failing.
    viewModel {
        val resources = androidContext().resources
        ResumePaymentViewModel(
            get(),
            get(),
            resources,
            getOrNull(),
            get()
        )
    }

    // savedStateHandle must be passed by the caller as an injection parameter, or parameters.get()
    // fails. The positional arguments after the named ones are allowed because each sits in its
    // own constructor position. The last argument is optional through getOrNull().
    viewModel { parameters ->
        BuyTicketsViewModel(
            handle = parameters.get(),
            stateDelegate = get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            getOrNull()
        )
    }

    // The third argument comes from the injection parameters through it.get(), so callers must
    // supply a value of that constructor type. The context is taken from androidContext().
    viewModel {
        ContractDetailsViewModel(
            get(),
            get(),
            it.get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            androidContext(),
            get()
        )
    }

    // Built only from the SavedStateHandle passed at injection, so the caller's arguments are its
    // whole input.
    viewModel {
        ProductDetailViewModel(handle = it.get())
    }

    viewModel { ChooseInstallmentsViewModel(handle = it.get()) }
    // Needs the caller's SavedStateHandle plus SharedPreferences from the container, and gets
    // fresh instances of the product and filter use-case factories.
    viewModel {
        FiltersViewModel(
            resources = get(),
            handle = it.get(),
            stateDelegate = get(),
            prefs = get(),
            getProducts = get(),
            getProductFilters = get(),
            setProductFilters = get()
        )
    }

    // it.get() fills the second constructor slot from the injection parameters, so the caller must
    // pass a value of that type.
    viewModel { EvidencesListViewModel(get(), it.get(), get(), get()) }
    // The positional get() after the named savedStateHandle compiles because savedStateHandle
    // stays in its own first position.
    viewModel { AddEvidenceViewModel(savedStateHandle = it.get(), get()) }

    viewModel {
        PaymentConfirmationViewModel(
            sdkTagManager = get()
        )
    }

    // Gets the same ValidationDelegate single as PortfolioViewModel.
    viewModel {
        ConfirmValidationViewModel(
            validationDelegate = get()
        )
    }

    viewModel {
        SubNetworkViewModel(
            get(),
            get()
        )
    }

    viewModel {
        PurchaseHistoryViewModel(
            get(),
            get(),
            get()
        )
    }

    // A positional androidContext() sits in the third slot after named arguments, so adding or
    // moving constructor parameters before it means updating this call.
    viewModel {
        ValidationHistoryViewModel(
            getValidations = get(),
            proofView = get(),
            androidContext(),
            get()
        )
    }

    viewModel {
        UserCreditCardViewModel(
            getCreditCards = get(),
            deleteCard = get()
        )
    }

    // A single, so the same provider, with its SharedPreferences and network manager, is reused
    // wherever BottomSheetOptionsProvider is injected.
    single<BottomSheetOptionsProvider> {
        DefaultBottomSheetOptionsProvider(
            prefs = get(),
            networkManager = get(),
            tracker = get()
        )
    }

    // Bound to HomeItemDelegate as a secondary type, so it can be resolved through that interface
    // as well as by its own class. Its use cases are resolved once, when the single is created.
    single {
        HomeItemTicketingDelegate(
            tickets = get<GetHomeTicketsUseCase>(),
            ongoingView = get<GetOngoingTicketsViewUseCase>()
        )
    } bind HomeItemDelegate::class

    // Both interceptors are singles bound to DeepLinkInterceptorInterface. With two definitions
    // for that type, a consumer has to collect them, as with Koin's getAll, instead of asking for
    // one; each still resolves by its own class.
    single { BuyTicketsDeeplinkInterceptor() } bind DeepLinkInterceptorInterface::class
    single { EticketingDeepLinkInterceptorInterface() } bind DeepLinkInterceptorInterface::class

    // A single bound only to DeleteAllProfiles; it works through the EticketingLocalDatasource
    // resolved from the container.
    single<DeleteAllProfiles> {
        DefaultDeleteAllProfiles(get<EticketingLocalDatasource>())
    }

    viewModel {
        BuyTicketsWebviewViewModel(get(), get())
    }

    // Two positional dependencies, each resolved by the type of its slot.
    factory {
        GetCatalogConfigurationUseCase(get(), get())
    }

}


/**
 * Groups the ticketing-profile use cases and the two profile view models; it is private and loaded
 * only through eTicketingKoinModules.
 */
private val ticketingProfileModule = module {
    factory {
        GetCurrentTicketingProfileNameUseCase(repository = get())
    }

    // Mixes a named repository with a positional second argument, which resolves by the type of
    // that slot.
    factory {
        GetTicketingProfileListUseCase(repository = get(), get())
    }

    factory {
        GetTicketingProfilesFlowUseCase(repository = get(), get())
    }

    factory {
        ChooseNewProfileUseCase(repository = get())
    }

    factory {
        CreateTicketingProfileUseCase(repository = get())
    }

    factory {
        AssociateTicketingProfileUseCase(repository = get())
    }

    factory {
        UpdateTicketingProfileUseCase(repository = get())
    }

    // The three positional arguments come from the profile factories above or from other loaded
    // modules, each matched by slot type.
    viewModel {
        ChooseTicketingProfileViewModel(
            get(),
            get(),
            get()
        )
    }

    // Creation, association and update are separate factories, so each view model gets fresh
    // instances of all three.
    viewModel {
        CreateTicketingProfileViewModel(
            createTicketingProfileUseCase = get(),
            associateTicketingProfileUseCase = get(),
            updateTicketingProfileUseCase = get()
        )
    }
}

/**
 * Holds the OD map and price use cases together with ODSelectorViewModel, which is their consumer
 * here.
 */
private val ticketingODModule = module {
    factory {
        GetODsMapUseCase(repository = get())
    }

    factory { GetODPriceUseCase(repository = get()) }

    // Needs a SavedStateHandle passed by the caller, and gets the shared TicketingStateDelegate
    // single.
    viewModel {
        ODSelectorViewModel(
            handle = it.get(),
            stateDelegate = get(),
            getODsMap = get(),
            getODPrice = get()
        )
    }
}


/**
 * Returns the modules to load in one Koin start. Definitions resolve lazily, so list order does
 * not decide whether a get() succeeds; it matters only if two modules declare the same type.
 */
fun eTicketingKoinModules() =
    listOf(
        deviceConfigModule,
        eTicketingRepositoryModule,
        eTicketingModule,
        ticketingProfileModule,
        ticketingODModule,
        addressRepositoryModule
    )
