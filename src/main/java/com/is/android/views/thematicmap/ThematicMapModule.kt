/*
 * Koin module for the thematic map feature. It builds the repository from a Uri under the
 * qualifier "thematicServerBaseUrl" and fills both view models from the container. Every entry is
 * a factory, so each request creates a new instance.
 */
package com.`is`.android.views.thematicmap

import android.net.Uri
import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.Parameters
import com.`is`.android.R
import com.`is`.android.infrastructure.location.FusedLocationClient
import com.`is`.android.views.thematicmap.model.ThematicMapRepository
import com.`is`.android.views.thematicmap.ui.ThematicGoogleMapViewModel
import com.`is`.android.views.thematicmap.ui.ThematicMapViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

val thematicMapModule = module {
    factory<ThematicMapRepository> { ThematicMapRepository(get(named("thematicServerBaseUrl"))) }
    factory<Uri>(named("thematicServerBaseUrl")) {
        // A non-empty geoserver_address_override string resource wins and is parsed exactly as
        // written. An empty string makes takeIf return null, which falls through to the address
        // from Parameters.
        val geoServerAddressOverride = androidContext().resources.getString(R.string.geoserver_address_override).takeIf { it.isNotEmpty() }
        // Only this fallback gets a trailing slash appended. The override never does.
        val geoserverAddress = geoServerAddressOverride
                ?: "${Parameters.getOrConfigureAddress(androidApplication())}/"

        Uri.parse(geoserverAddress)
    }
    factory<ThematicMapViewModel> {
        ThematicMapViewModel(
                get<TokenRepository>(),
                get<SDKTagManager>()
        )
    }
    factory<ThematicGoogleMapViewModel> {
        ThematicGoogleMapViewModel(
                get<ThematicMapRepository>(),
                get<FusedLocationClient>(),
                get<CoroutinesDispatcherProvider>()
        )
    }
}
