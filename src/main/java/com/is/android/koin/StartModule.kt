/*
 * Koin definitions the start of the app needs that no feature module gives: the application's
 * Resources, which view models (start flow, onboarding, menus) ask for by type.
 */
package com.`is`.android.koin

import android.content.res.Resources
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val startModule = module {
    single<Resources> { androidContext().resources }
}
