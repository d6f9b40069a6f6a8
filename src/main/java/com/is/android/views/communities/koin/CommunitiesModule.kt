/*
 * Interim Koin module of the communities list: its view model, over the user repository, until the
 * ride-sharing module that declares it (RideSharingModule, waiting with the ride-sharing menu) joins the
 * program.
 */
package com.`is`.android.views.communities.koin

import com.calberio.sdk.feature.auth.UserRepository
import com.`is`.android.views.communities.CommunitiesViewModel
import org.koin.dsl.module

val communitiesModule = module {
    factory { CommunitiesViewModel(get<UserRepository>()) }
}
