/*
 * Koin definitions of the carpooling menu's pieces that its own module (RideSharingModule) takes
 * from the container: the "My journeys" view model over the signed-in user, and the one unread
 * notification count shared by the menu, the side menu's ride-sharing card and the main screen.
 */
package com.`is`.android.views.userjourneys.koin

import com.calberio.feature.interop.instantbase.notifcations.DefaultGetUnreadNotificationCountFlowUseCase
import com.calberio.feature.interop.instantbase.notifcations.GetUnreadNotificationCountFlowUseCase
import com.`is`.android.views.userjourneys.UserJourneysViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val userJourneysModule = module {
    viewModel { UserJourneysViewModel(getOrNull()) }
    single<GetUnreadNotificationCountFlowUseCase> { DefaultGetUnreadNotificationCountFlowUseCase(getOrNull()) }
}
