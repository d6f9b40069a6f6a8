/*
 * State of the carpooling menu: the user's unread notification count, asked again from the server
 * when the menu opens, then following each new count.
 */
package com.`is`.android.views.ridesharing

import androidx.lifecycle.ViewModel
import com.calberio.feature.interop.instantbase.notifcations.GetUnreadNotificationCountFlowUseCase
import kotlinx.coroutines.flow.Flow

class RidesharingViewModel(getUnreadNotificationCount: GetUnreadNotificationCountFlowUseCase) : ViewModel() {

    val notificationCount: Flow<Int> = getUnreadNotificationCount(true)
}
