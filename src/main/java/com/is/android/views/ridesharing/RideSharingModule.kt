/*
 * Registers Koin factories for the ridesharing screen, so each request gets a new fragment,
 * communities view model or ridesharing view model, with dependencies resolved from the container.
 */
package com.`is`.android.views.ridesharing

import com.calberio.feature.interop.instantbase.notifcations.GetUnreadNotificationCountFlowUseCase
import com.calberio.sdk.feature.auth.UserRepository
import com.`is`.android.views.communities.CommunitiesViewModel
import org.koin.dsl.module

val RideSharingModule = module {
    factory { RidesharingFragment() }

    factory {
        CommunitiesViewModel(get<UserRepository>())
    }

    factory {
        RidesharingViewModel(get<GetUnreadNotificationCountFlowUseCase>())
    }
}
