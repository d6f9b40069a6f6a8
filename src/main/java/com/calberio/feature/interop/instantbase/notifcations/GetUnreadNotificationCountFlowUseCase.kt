/*
 * The number of unread notifications of the user, as a flow that follows the count; refresh
 * asks the server again before emitting.
 */
package com.calberio.feature.interop.instantbase.notifcations

import kotlinx.coroutines.flow.Flow

interface GetUnreadNotificationCountFlowUseCase {
    operator fun invoke(refresh: Boolean): Flow<Int>
}
