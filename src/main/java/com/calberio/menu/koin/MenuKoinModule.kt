/*
 * Registers the menu feature's objects with Koin, split into two modules. menuRepositoryModule
 * holds one MenuLocalDataSource built from the app resources. menuModule builds view models and
 * use cases, resolving their constructor arguments from the container. Every androidContext() call
 * needs Koin started with an Android context.
 */
package com.calberio.menu.koin

import com.calberio.core.feature.deeplink.DeepLinkInterceptorInterface
import com.calberio.menu.menu.MenuDeepLinkInterceptorInterface
import com.calberio.menu.menu.MenuViewModel
import com.calberio.menu.menu.domain.DefaultMenuItemHandler
import com.calberio.menu.menu.domain.FindMenuEntry
import com.calberio.menu.menu.domain.GetAccountForwardMenuUseCase
import com.calberio.menu.menu.domain.GetMenuUseCase
import com.calberio.menu.menu.domain.MenuItemHandler
import com.calberio.menu.menu.licences.LicensesViewModel
import com.calberio.repository.menu.MenuLocalDataSource
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

val menuRepositoryModule = module {
    // Single, so one data source instance is shared by everything that asks for it.
    single {
        val resources = androidContext().resources
        MenuLocalDataSource(resources)
    }
}

val menuModule: Module = module {
    factory {
        // Arguments are positional and must follow the constructor order; getOrNull passes null
        // when no definition exists, whereas get fails.
        MenuViewModel(
            get(),
            androidContext(),
            getOrNull(),
            get(),
            get(),
            get(),
            get(),
            getOrNull(),
            get(),
            getOrNull(),
            get(),
        )
    }

    factory {
        LicensesViewModel(get())
    }


    factory {
        GetMenuUseCase(
            androidContext(),
            get(),
            get(),
            get(),
            getOrNull(),
            getOrNull(),
        )
    }

    // A new DefaultMenuItemHandler is created for each request made by the MenuItemHandler type.
    factory {
        DefaultMenuItemHandler()
    } bind MenuItemHandler::class

    factory {
        GetAccountForwardMenuUseCase(
            get(),
            getOrNull(),
            get(),
            getOrNull(),
        )
    }

    factory {
        FindMenuEntry(
            androidContext().resources,
            get<MenuLocalDataSource>(),
        )
    }

    // One shared interceptor, also resolvable as DeepLinkInterceptorInterface.
    single {
        MenuDeepLinkInterceptorInterface()
    } bind DeepLinkInterceptorInterface::class
}
