/*
 * The signed-in user's unread ride-sharing notifications: the requests that other users' journeys
 * sent to the user's own journeys (a request to ride along, or the answer to one the user sent), as
 * the legacy ride-sharing service lists them with the user's journeys. The app keeps no read mark
 * (the notifications list is the ride-sharing feature's), so each of them counts. One count is
 * shared by every holder of the flow: it starts at 0, is asked from the server on the first call
 * and again on each call with refresh, and stays as it was when the server cannot be reached. A
 * signed-out user has none.
 */
package com.calberio.feature.interop.instantbase.notifcations

import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.log.Timber
import com.`is`.android.Contents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class DefaultGetUnreadNotificationCountFlowUseCase(
    private val getUser: GetUserUseCase?,
) : GetUnreadNotificationCountFlowUseCase {

    private val count = MutableStateFlow(0)
    private val asked = AtomicBoolean(false)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun invoke(refresh: Boolean): Flow<Int> {
        if (asked.compareAndSet(false, true) || refresh) scope.launch { count() }
        return count.asStateFlow()
    }

    private suspend fun count() {
        try {
            val userId = getUser?.invoke()?.first()?.id?.toLongOrNull()
            if (userId == null) {
                count.value = 0
                return
            }
            val answer = Contents.get().instantService.getUserJourneys(userId).execute()
            val journeys = answer.body()
            if (answer.isSuccessful && journeys != null) count.value = journeys.userjourneys.sumOf { it.requests.size }
        } catch (e: Exception) {
            Timber.w(Exception("Unread notifications not counted", e))
        }
    }
}
