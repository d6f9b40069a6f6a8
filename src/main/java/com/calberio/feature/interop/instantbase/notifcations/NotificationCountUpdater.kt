/*
 * The badge shown on the disruptions entry of the bottom bar and menu, as a flow that follows the
 * disruptions of the user's lines: None when there is nothing to show, Dot when something is new
 * without a count, Number with the count of unseen disruptions otherwise.
 */
package com.calberio.feature.interop.instantbase.notifcations

import com.ncapdevi.fragnav.NotificationState
import kotlinx.coroutines.flow.Flow

interface NotificationCountUpdater {
    operator fun invoke(): Flow<NotificationState>
}
