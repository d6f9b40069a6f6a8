/*
 * Declares the Koin dependency graph for core services. Shared objects such as the dispatcher
 * provider, preferences, Gson, location client and event bus are registered as single, while most
 * use cases are factories built fresh on each lookup. Each definition is resolved lazily when
 * first requested, so every type pulled through get() must be registered in some loaded module.
 * androidContext() works only if the Android context was supplied when Koin started.
 */
package com.calberio.core.koin

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import androidx.work.WorkManager
import com.google.gson.Gson
import com.calberio.core.data.session.UserSession
import com.calberio.core.domain.AppEventBus
import com.calberio.core.domain.DownloadPdfFileUseCase
import com.calberio.core.domain.GetTicketsUseCase
import com.calberio.core.domain.OpenBrowserUseCase
import com.calberio.core.domain.RemoveAuthTokensUseCase
import com.calberio.core.domain.RemoveUserUseCase
import com.calberio.core.domain.SendEmailUseCase
import com.calberio.core.domain.contacts.DisplayContactsPickerUseCase
import com.calberio.core.domain.contacts.GetContactsUseCase
import com.calberio.core.domain.contacts.StartFacebookMessengerUseCase
import com.calberio.core.domain.contacts.StartPhoneCallUseCase
import com.calberio.core.domain.contacts.StartSendContactEmailUseCase
import com.calberio.core.feature.maas.MaasRepository
import com.calberio.core.feature.maas.MaasRepositoryDefault
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuViewModel
import com.calberio.core.util.AccessibilityHelper
import com.calberio.core.util.dialog.DefaultPaulAlerts
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.util.map.MapKitViewModelDelegate
import com.calberio.features.domain.NavigateToTripSearchFragmentUseCase
import com.calberio.features.route.SetAvoidDisruptionFlag
import com.calberio.features.route.SetRouteRefreshFlag
import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.sdk.feature.auth.UserRepository
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdktagmanager.SDKTagManager
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val coreModule = module {
    // Main, Default and IO are passed by position, so the constructor's parameter order decides
    // which role each dispatcher fills.
    single { CoroutinesDispatcherProvider(Dispatchers.Main, Dispatchers.Default, Dispatchers.IO) }

    single { PreferenceManager.getDefaultSharedPreferences(androidContext()) }

    // Declared as factory rather than single, so each lookup reads resources from the application
    // context again.
    factory { androidContext().resources }

    single { Gson() }

    single { AccessibilityHelper(androidContext()) }

    // The second argument is resolved by its parameter type from the graph, and all callers share
    // one client instance.
    single { FusedLocationClient(androidContext(), get()) }

    // Declared as factory, so each requester gets its own delegate instead of sharing one.
    factory { MapKitViewModelDelegate(androidContext(), get(), get()) }

    // The explicit get<Context>() resolves the Context registered with Koin, which getInstance
    // needs.
    single { WorkManager.getInstance(get<Context>()) }
    single { LocalBroadcastManager.getInstance(get<Context>()) }

    single { UserSession(get()) }
    factory { SetRouteRefreshFlag() }
    factory { SetAvoidDisruptionFlag() }
    factory { NavigateToTripSearchFragmentUseCase(get()) }

    // Bound to the interface, so injection sites ask for MaasRepository and all receive the same
    // default instance.
    single<MaasRepository> { MaasRepositoryDefault() }
    // The type argument pins the lookup to TokenRepository, which must be defined in a loaded
    // module or resolution throws.
    factory { RemoveAuthTokensUseCase(get<TokenRepository>()) }
    // Resolves to null when no UserRepository is registered
    factory { getOrNull<UserRepository>()?.let { RemoveUserUseCase(it) } }
    factory { GetTicketsUseCase() }
    // Koin's viewModel DSL ties this instance to its Android owner rather than to the Koin
    // container.
    viewModel { BottomSheetMenuViewModel() }
    factory { OpenBrowserUseCase(get<SDKTagManager>()) }

    factory { SendEmailUseCase() }
    factory { StartPhoneCallUseCase() }
    factory { StartFacebookMessengerUseCase() }
    factory { StartSendContactEmailUseCase() }
    factory { GetContactsUseCase(get(), get()) }
    // All five arguments are resolved by parameter type at creation, so a missing definition fails
    // only when this use case is first requested.
    factory {
        DisplayContactsPickerUseCase(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    // Bound to the interface, with a new DefaultPaulAlerts on every lookup.
    factory<PaulAlerts> { DefaultPaulAlerts() }
    factory { DownloadPdfFileUseCase() }
    // Registered as single, so every publisher and subscriber shares the same bus.
    single { AppEventBus() }
}
