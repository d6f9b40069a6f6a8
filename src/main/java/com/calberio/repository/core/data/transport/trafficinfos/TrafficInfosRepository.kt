/*
 * Contract for traffic-info alert subscriptions: a Unit-keyed Store yielding a Result of alerts,
 * and a suspending update that returns Result<Unit>.
 */
package com.calberio.repository.core.data.transport.trafficinfos

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.roadalerts.TrafficInfoSubscription
import org.mobilenativefoundation.store.store5.Store

interface TrafficInfosRepository {
    val subscriptions: Store<Unit, Result<List<TrafficInfoSubscription.Alert>>>
    suspend fun updateSubscriptions(items: List<TrafficInfoSubscription.Alert>): Result<Unit>
}
