/*
 * Registers one shared Koin instance each for theme delegation and web view toolbars.
 */
package com.calberio.design.compose.ui

import com.ncapdevi.fragnav.DefaultWebViewToolbarProvider
import com.ncapdevi.fragnav.WebViewToolbarProvider
import org.koin.dsl.module

val designModule = module {
    single<ThemeDelegate> { DefaultThemeDelegate() }
    single<WebViewToolbarProvider> { DefaultWebViewToolbarProvider() }
}
