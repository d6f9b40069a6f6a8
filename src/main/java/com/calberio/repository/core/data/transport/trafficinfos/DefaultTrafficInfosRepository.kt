/*
 * Wraps the remote traffic-info data source. Subscriptions are read through a Unit-keyed Store
 * with a five-second memory cache, and updates go straight to the remote.
 */
package com.calberio.repository.core.data.transport.trafficinfos

import com.calberio.model.core.data.roadalerts.TrafficInfoSubscription
import org.mobilenativefoundation.store.store5.Fetcher
import org.mobilenativefoundation.store.store5.MemoryPolicy
import org.mobilenativefoundation.store.store5.StoreBuilder
import kotlin.time.Duration.Companion.seconds

internal class DefaultTrafficInfosRepository(
    private val remote: RemoteTrafficInfosDataSource
) : TrafficInfosRepository {

    override val subscriptions =  StoreBuilder.from(
        Fetcher.of { _: Unit -> remote.getTrafficInfos() }
    )
        .cachePolicy(
            MemoryPolicy.builder<Any, Any>()
                .setExpireAfterWrite(5.seconds)
                .build()
        )
        .build()

    /**
     * Bypasses the Store, so a read within five seconds of the last fetch can still return the
     * earlier list.
     */
    override suspend fun updateSubscriptions(items: List<TrafficInfoSubscription.Alert>) = remote.updateTrafficInfos(items = items)
}
