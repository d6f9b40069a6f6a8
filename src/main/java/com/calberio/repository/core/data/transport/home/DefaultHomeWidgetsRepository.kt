/*
 * Serves the news feed through a Store5 Store. Its fetcher calls the remote data source with the
 * page and page size from each NewsFeedRequestKey, and its memory cache keeps each key's result
 * for three minutes.
 */
package com.calberio.repository.core.data.transport.home

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.newsfeed.PaginatedNewsFeed
import org.mobilenativefoundation.store.store5.Fetcher
import org.mobilenativefoundation.store.store5.MemoryPolicy
import org.mobilenativefoundation.store.store5.StoreBuilder
import kotlin.time.Duration.Companion.minutes

internal class DefaultHomeWidgetsRepository(
    private val remote: RemoteHomeWidgetsDataSource
) : HomeWidgetsRepository {

    override val newsFeed = StoreBuilder.from(
        fetcher = Fetcher.of { reqKey: NewsFeedRequestKey ->
            when(val request = remote.getNewsFeed(page = reqKey.page, pageSize = reqKey.pageSize)){
                // A failed request yields an empty feed instead of an error
                is Result.Error -> PaginatedNewsFeed(emptyList())
                is Result.Success -> request.data
            }
        }
    )
        .cachePolicy(
            MemoryPolicy.builder<Any, Any>()
                .setExpireAfterWrite(3.minutes)
                .build()
        )
        .build()


}
