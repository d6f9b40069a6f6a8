/*
 * Wires the bottom menu into Koin: one shared local data source built from app resources, a fresh
 * use case for each request, and the view model that consumes it.
 */
package com.calberio.menu.bottommenu.koin

import com.calberio.feature.interop.auth.ListenToUserConnection
import com.calberio.menu.bottommenu.BottomMenuViewModel
import com.calberio.menu.bottommenu.domain.GetBottomBarUseCase
import com.calberio.menu.menu.domain.MenuItemHandler
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.bottommenu.BottomMenuLocalDataSource
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdktagmanager.SDKTagManager
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

@Suppress("RemoveExplicitTypeArguments")
val bottomMenuModule = module {
    single {
        BottomMenuLocalDataSource(resources = androidContext().resources)
    }

    // factory creates a new GetBottomBarUseCase on every injection, and each one reuses the single
    // data source.
    factory {
        GetBottomBarUseCase(
            context = androidContext(),
            networkManager = get<AppNetworkManager>(),
            dataSource = get<BottomMenuLocalDataSource>(),
            handler = get<MenuItemHandler>()
        )
    }

    // getOrNull lets the view model be built even when no ListenToUserConnection is registered,
    // passing null instead.
    viewModel {
        BottomMenuViewModel(
            getBottomMenuItems = get<GetBottomBarUseCase>(),
            dispatcherProvider = get<CoroutinesDispatcherProvider>(),
            listenToUserConnection = getOrNull<ListenToUserConnection>(),
            tagManager = get<SDKTagManager>(),
        )
    }
}
