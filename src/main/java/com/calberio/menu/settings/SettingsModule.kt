/*
 * Registers the settings feature's objects with Koin. The SettingsDelegate is a single shared
 * instance, and everything else is a factory that builds a new object on each request. Later
 * definitions resolve earlier ones through get(), so SettingsViewModel receives the shared
 * delegate and new use-case instances.
 */
package com.calberio.menu.settings

import android.app.Application
import android.content.SharedPreferences
import android.content.res.Resources
import com.calberio.feature.interop.settings.DeveloperSettingsProvider
import com.calberio.menu.R
import com.calberio.menu.menu.domain.FindMenuEntry
import com.calberio.menu.settings.accessibility.AccessibilitySettingsViewModel
import com.calberio.menu.settings.accessibility.GetAccessibleItemsUseCase
import com.calberio.menu.settings.developer.DeveloperSettingsViewModel
import com.calberio.menu.settings.general.FeaturesViewModel
import com.calberio.menu.settings.general.SettingsDelegate
import com.calberio.menu.settings.general.SettingsDelegateImpl
import com.calberio.menu.settings.general.SettingsFragment
import com.calberio.menu.settings.general.SettingsViewModel
import com.calberio.menu.settings.general.usecases.ResetDataOnEnvSwitch
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.data.transport.NetworkRepository
import com.calberio.repository.core.util.SettingsEndpointProvider
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val settingsModule = module {
    // The boolean resource is read only once, when the singleton is first requested, so every
    // consumer sees that one value.
    single<SettingsDelegate> { SettingsDelegateImpl(androidContext().resources.getBoolean(R.bool.settings_disable_accessible_items)) }
    // getOrNull() passes null for these two constructor slots when no matching definition is
    // registered, instead of failing resolution.
    factory { ResetDataOnEnvSwitch(get(), get(), get(), get(), getOrNull(), getOrNull(), get(), get()) }
    factory {
        // Dependencies are resolved in this order before being passed in constructor order
        val preferences: SharedPreferences = get()
        val resources: Resources = get()
        GetAccessibleItemsUseCase(resources, preferences)
    }
    factory { AccessibilitySettingsViewModel(get()) }
    factory { SettingsFragment() }
    factory {
        // Dependencies are resolved in this order before being passed in constructor order
        val resources: Resources = get()
        val preferences: SharedPreferences = get()
        val delegate: SettingsDelegate = get()
        val manager: AppNetworkManager = get()
        val application: Application = get()
        val resetDataOnEnvSwitch: ResetDataOnEnvSwitch = get()
        val repository: NetworkRepository = get()
        val getAccessibleItems: GetAccessibleItemsUseCase = get()
        val entry: FindMenuEntry = get()
        // Locals are named so that the argument order can be checked against the constructor,
        // which differs from the resolution order above.
        SettingsViewModel(resources, getAccessibleItems, preferences, application, manager, delegate, resetDataOnEnvSwitch, repository, entry)
    }
    // getAll collects every registered provider of each type from all loaded modules, and
    // distinct() drops entries that are equal so each provider appears once.
    factory { DeveloperSettingsViewModel(get(), get(), get(), get(), get(), getOrNull(), get(), getAll<SettingsEndpointProvider>().distinct(), getAll<DeveloperSettingsProvider>().distinct()) }
    // The Android context is passed directly rather than resolved by type.
    factory { FeaturesViewModel(androidContext(), get()) }
}
