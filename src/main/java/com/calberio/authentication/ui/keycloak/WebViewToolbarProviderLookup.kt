/*
 * Resolves a WebViewToolbarProvider from the Koin scope of the given component on every invoke,
 * passing the optional qualifier and parameter definition through to the lookup.
 */
package com.calberio.authentication.ui.keycloak

import android.content.ComponentCallbacks
import com.ncapdevi.fragnav.WebViewToolbarProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
private class WebViewToolbarProviderLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : () -> WebViewToolbarProvider {
    override fun invoke(): WebViewToolbarProvider {
        return callbacks.getKoinScope().get(WebViewToolbarProvider::class, qualifier, function)
    }
}
