/*
 * Declares a Koin module that wires the app's managers, use cases, messaging listener and Coil
 * image loader into the dependency graph. Entries declared with single are built once, on first
 * request, and then shared; factory entries build a new instance on every injection. Dependencies
 * come in through get(), which fails when no definition is registered, or getOrNull(), which
 * passes null instead. This module therefore relies on other modules to supply services such as
 * InstantCoreService and AppNetworkManager. The final ImageLoader joins an OkHttp client with SVG
 * and PDF-page components.
 */
package com.`is`.android

import android.app.Application
import android.net.Uri

import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.SvgDecoder

import com.calberio.coilpdf.PdfPageByteArrayFetcher
import com.calberio.coilpdf.PdfPageFileFetcher
import com.calberio.coilpdf.PdfPageUriFetcher
import com.calberio.core.koin.ActivityProvider
import com.calberio.feature.interop.auth.GetAuthenticatedUserUseCase
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.feature.interop.instantbase.DeleteLocalDataUseCase
import com.calberio.feature.interop.instantbase.ITripParameterFactory
import com.calberio.feature.interop.instantbase.IUserManager
import com.calberio.feature.interop.instantbase.LaunchSearchUseCase
import com.calberio.feature.interop.instantbase.notifcations.NotificationCountUpdater
import com.calberio.messaging.MessagingListener
import com.calberio.model.core.data.network.AppNetworkManager
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.domain.DefaultDeleteLocalDataUseCase
import com.`is`.android.domain.DefaultLaunchSearchUseCase
import com.`is`.android.domain.disruptions.DefaultNotificationCountUpdater
import com.`is`.android.domain.disruptions.LinesDisruptionManager
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.domain.network.location.line.LineManager
import com.`is`.android.domain.trip.lastsearch.LastTripSearchManager
import com.`is`.android.domain.usecases.GetUserLoggedUseCase
import com.`is`.android.domain.user.datasource.UserManager
import com.`is`.android.favorites.domain.favorites.FavoritesManagerImpl
import com.`is`.android.infrastructure.config.DisplayAppForceUpdatePageUseCase
import com.`is`.android.infrastructure.config.DisplayMaintenancePageUseCase
import com.`is`.android.infrastructure.config.DisplayOnboardingAgainUseCase
import com.`is`.android.infrastructure.config.DisplayPrivacyPolicyAgainUseCase
import com.`is`.android.infrastructure.config.DisplayTicketingForceUpdatePageUseCase
import com.`is`.android.infrastructure.config.DisplayTicketingOnboardingAgainUseCase
import com.`is`.android.infrastructure.config.FCMConfig
import com.`is`.android.infrastructure.fcm.DefaultMessagingListener
import com.`is`.android.infrastructure.fcm.UpdatePushTokenUseCase
import com.`is`.android.infrastructure.location.FusedLocationClient
import com.`is`.android.views.favorites.ClearFavoritesAndMigrateLines
import com.`is`.android.views.trip.search.TripParameterFactory

import java.io.File

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.binds
import org.koin.dsl.module

val appModule = module {
    // Registered under the interface type, so callers must request ITripParameterFactory, not
    // TripParameterFactory.
    factory<ITripParameterFactory> {
        TripParameterFactory()
    }

    // Built from the Application instance, so it needs that instance to be registered before the
    // first lookup.
    single {
        ActivityProvider(get<Application>())
    }

    single {
        FusedLocationClient(
            context = androidContext(),
            appNetworkManager = get<AppNetworkManager>(),
        )
    }

    single {
        LineManager(
            service = get<InstantCoreService>(),
        )
    }
    single { LastTripSearchManager() }

    single {
        LinesDisruptionManager(
            context = androidContext(),
        )
    }
    // binds registers this one singleton under both IUserManager and UserManager. Lookups by
    // either type, including the two use cases below, share the same object.
    single {
        UserManager(context = androidContext())
    } binds arrayOf(IUserManager::class, UserManager::class)

    factory<GetAuthenticatedUserUseCase> { GetUserLoggedUseCase(get<UserManager>()) }
    // The name is fully qualified because it clashes with the imported GetUserUseCase interface it
    // is bound to.
    factory<GetUserUseCase> { com.`is`.android.domain.usecases.GetUserUseCase(get<UserManager>()) }

    // The instance comes from FavoritesManager.getInstance and is then cast. If that call returns
    // any other implementation, the first lookup throws ClassCastException.
    single<FavoritesManagerImpl> {
        FavoritesManager.getInstance(androidContext()) as FavoritesManagerImpl
    } binds arrayOf(FavoritesManager::class)

    // The three positional get() calls resolve by the types of the DefaultMessagingListener
    // constructor parameters.
    single<MessagingListener> {
        DefaultMessagingListener(
            androidContext(),
            get(),
            get(),
            get(),
        )
    }

    factory {
        DisplayAppForceUpdatePageUseCase(get())
    }
    factory {
        DisplayTicketingForceUpdatePageUseCase()
    }
    factory {
        DisplayOnboardingAgainUseCase(get())
    }
    factory {
        // getOrNull lets this use case be built even when its first dependency has no definition;
        // it then receives null.
        DisplayTicketingOnboardingAgainUseCase(getOrNull(), get())
    }
    factory {
        DisplayPrivacyPolicyAgainUseCase(get())
    }
    factory {
        DisplayMaintenancePageUseCase()
    }
    // Each FCMConfig lookup also builds five new use case instances, because all five are declared
    // with factory.
    factory {
        FCMConfig(
            get<DisplayOnboardingAgainUseCase>(),
            get<DisplayTicketingOnboardingAgainUseCase>(),
            get<DisplayTicketingForceUpdatePageUseCase>(),
            get<DisplayMaintenancePageUseCase>(),
            get<DisplayPrivacyPolicyAgainUseCase>(),
        )
    }
    // The getOrNull arguments receive null when their types are not registered, while the get
    // arguments must resolve.
    factory {
        ClearFavoritesAndMigrateLines(
            get(), get(), getOrNull(), getOrNull(), get(), get(), getOrNull()
        )
    }

    factory{
        UpdatePushTokenUseCase(
            tokenRepository = get(),
            fcmTokenRepository = get(),
            dispatcherProvider = get(),
            messaging = get(),
            sharedPreferences = get(),
        )
    }

    single<LaunchSearchUseCase> {
        DefaultLaunchSearchUseCase()
    }

    // All four dependencies are optional, so this use case can be built with every one of them
    // null.
    factory<DeleteLocalDataUseCase> {
        DefaultDeleteLocalDataUseCase(
            getOrNull(), getOrNull(), getOrNull(), getOrNull()
        )
    }

    // Declared with single so every consumer updates and reads one shared notification counter.
    single<NotificationCountUpdater> {
        DefaultNotificationCountUpdater(androidContext(), get(), getOrNull())
    }

    single<ImageLoader> {
        ImageLoader.Builder(androidApplication())
            .okHttpClient {
                OkHttpClient.Builder()
                    .apply {
                        // The interceptor is added only when a definition qualified "flipper"
                        // exists; otherwise the client has no extra interceptor.
                        getOrNull<Interceptor>(named("flipper"))?.let {
                            addInterceptor(it)
                        }
                    }
                    .build()
            }
            .components(
                ComponentRegistry.Builder().apply {
                    // Lets the loader decode SVG images, which Coil does not handle by default.
                    add(SvgDecoder.Factory())
                    // Each fetcher is registered against a data type, so Coil considers it for
                    // requests whose data is a Uri, a ByteArray or a File respectively.
                    add(PdfPageUriFetcher(androidApplication()), Uri::class.java)
                    add(PdfPageByteArrayFetcher(androidApplication()), ByteArray::class.java)
                    add(PdfPageFileFetcher(androidApplication()), File::class.java)
                }
                    .build(),
            )
            .build()
    }
}
