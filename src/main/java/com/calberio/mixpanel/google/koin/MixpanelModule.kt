package com.calberio.mixpanel.google.koin

import com.calberio.feature.interop.mixpanel.Mixpanel
import com.calberio.mixpanel.google.GoogleMixpanel
import org.koin.dsl.module

/**
 * Binds Mixpanel to a single GoogleMixpanel, built on first request.
 */
val mixpanelModule = module(createdAtStart = false) {
    single<Mixpanel> { GoogleMixpanel() }
}
