/*
 * Koin module that tells the dependency container how to build the main activity's view model, its
 * use cases and its helpers. Each `factory` builds a new instance on every request. Each `single`
 * keeps one shared instance. `get()` fails at resolution time if nothing provides the type, while
 * `getOrNull()` passes null for optional collaborators. The QR code manager and the compose view
 * model need an activity passed as a parameter when they are requested.
 */
package com.`is`.android.views

import android.content.SharedPreferences

import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.calberio.design.compose.ui.ActivityThemeHolder
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.design.compose.ui.ThemeDelegate
import com.calberio.feature.interop.instantbase.QRCodeManagerInterface
import com.calberio.instantbase.actions.ServerActionRepository
import com.calberio.repository.core.data.checkdata.CheckDataRepository
import com.calberio.repository.core.data.transport.NetworkRepository
import com.calberio.repository.core.layouts.data.LayoutsRepository
import com.`is`.android.R
import com.`is`.android.domain.layout.CheckLayoutFreshnessUseCase
import com.`is`.android.domain.qrcode.QRCodeManager
import com.`is`.android.domain.shortcuts.AppShortcutIntentHandler
import com.`is`.android.domain.usecases.CheckDataUseCase
import com.`is`.android.domain.usecases.GetIfLocalNetworkExistUseCase
import com.`is`.android.domain.usecases.user.UserConnectedUseCase
import com.`is`.android.domain.usecases.user.UserDisconnectedUseCase
import com.`is`.android.favorites.domain.favorites.FavoritesManagerImpl

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.binds
import org.koin.dsl.module

val mainActivityModule = module {
    factory<UserConnectedUseCase> {
        val androidContext = this.androidContext()
        // `shouldFollowFirstFavorite` is true only when both `has_alerting_by_default` and
        // `favoriting_line_requires_authentication` are true; if either is false, it is false.
        UserConnectedUseCase(
            alertingManager = getOrNull(),
            favoritesManager = get<FavoritesManagerImpl>(),
            getUnreadNotificationCountFlowUseCase = getOrNull(),
            shouldFollowFirstFavorite =
            androidContext.resources.getBoolean(R.bool.has_alerting_by_default)
                    &&
                    androidContext.resources.getBoolean(R.bool.favoriting_line_requires_authentication)
        )
    }
    factory<UserDisconnectedUseCase> {
        // The user manager, the clear-data use case and the unread-count use case are optional, so
        // they arrive as null when no definition provides them.
        UserDisconnectedUseCase(
            favoritesManager = get<FavoritesManagerImpl>(),
            sharedPreferences = get<SharedPreferences>(),
            userManager = getOrNull(),
            clearUserDataUseCase = getOrNull(),
            getUnreadNotificationCountFlowUseCase = getOrNull()
        )
    }
    factory<AppShortcutIntentHandler> {
        AppShortcutIntentHandler(
            gson = get<Gson>(),
            serverActionRepository = get<ServerActionRepository>()
        )
    }
    // As a `single`, one `StartFlowDelegateImpl` is shared across the app, and it reads and writes
    // its first-start state through the injected `SharedPreferences`.
    single<StartFlowDelegate> {
        StartFlowDelegateImpl(
            androidContext = androidContext(),
            preferences = get<SharedPreferences>()
        )
    }
    single<ResourcesDelegate> { ResourcesDelegateImpl() }
    factory<GetIfLocalNetworkExistUseCase> {
        GetIfLocalNetworkExistUseCase(networkRepository = get<NetworkRepository>())
    }
    // Every dependency passed with `get()` must be declared somewhere, or building the view model
    // throws. Only the realm-settings and unread-count use cases may be absent.
    factory<MainActivityViewModel> {
        MainActivityViewModel(
            resources = get(),
            startFlowDelegate = get(),
            resourcesDelegate = get(),
            notificationCountUpdater = get(),
            menuItems = get(),
            sdkTagManager = get(),
            locationClient = get(),
            workManager = get(),
            updatePushTokenUseCase = get(),
            checkLayoutFreshnessUseCase = get(),
            checkRealmSettingsFreshnessUseCase = getOrNull(),
            clearFavoritesAndMigrateLines = get(),
            sharedPreferences = get(),
            navigator = get(),
            getUserUseCase = get(),
            getNotificationCount = getOrNull(),
            userConnectedUseCase = get(),
            userDisconnectedUseCase = get(),
            favoritesManager = get(),
            onFavoriteScheduleClick = get()
        )
    }
    factory<CheckDataUseCase> {
        CheckDataUseCase(
            checkDataRepository = get<CheckDataRepository>()
        )
    }
    factory<CheckLayoutFreshnessUseCase> {
        CheckLayoutFreshnessUseCase(
            layoutsRepository = get<LayoutsRepository>()
        )
    }
    // The caller must supply a `FragmentActivity` through parameters. Because this is a `factory`,
    // each request builds a new manager for the activity it passes. `binds` also lets the manager
    // be resolved as `QRCodeManager`.
    factory<QRCodeManagerInterface> { (activity: FragmentActivity) -> QRCodeManager(activity) } binds arrayOf(
        QRCodeManagerInterface::class,
        QRCodeManager::class
    )
    // The `mainActivityClass` qualifier lets callers fetch the main activity's `Class` without
    // referring to `MainCalbeRio` directly.
    factory<Class<*>>(StringQualifier("mainActivityClass")) {MainCalbeRio::class.java }
    factory<Class<*>>(StringQualifier("mainActivityClass")) {MainCalbeRio::class.java }

    // The `ComponentActivity` parameter supplies `lifecycleScope`, so the theme holder's
    // coroutines are cancelled when that activity is destroyed.
    factory<ComposeViewModel> { (activity: ComponentActivity) ->
        ComposeViewModel(
            activityThemeHolder = ActivityThemeHolder(
                scope = activity.lifecycleScope,
                activity = activity,
                themeDelegate = get<ThemeDelegate>()
            )
        )
    }
}
