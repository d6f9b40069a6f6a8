/*
 * Fetches the home widgets' remote data for the current network from the V3 service: the news
 * feed, one page at a time, mapped to PaginatedNewsFeed. A server error comes back as the
 * Result.Error it answered, and a call that gets no answer as a Result.Error of its IOException.
 */
package com.calberio.repository.core.data.transport.home

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.newsfeed.PaginatedNewsFeed
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.sdk.result.parse
import com.calberio.webservice.core.data.newsfeed.toPaginatedNewsFeed
import java.io.IOException

class RemoteHomeWidgetsDataSource(
    private val service: InstantCoreServiceV3,
    private val appNetworkManager: AppNetworkManager
) {
    suspend fun getNewsFeed(page: Int?, pageSize: Int?): Result<PaginatedNewsFeed> = try {
        parse(service.newsFeedAsync(networkId = appNetworkManager.id, page = page, size = pageSize))
            .map { it.toPaginatedNewsFeed() }
    } catch (e: IOException) {
        Result.error(e)
    }
}
