/*
 * Exposes the paginated news feed as a Store keyed by NewsFeedRequestKey.
 */
package com.calberio.repository.core.data.transport.home

import com.calberio.model.core.data.newsfeed.PaginatedNewsFeed
import org.mobilenativefoundation.store.store5.Store

interface HomeWidgetsRepository {
    val newsFeed: Store<NewsFeedRequestKey, PaginatedNewsFeed>
}
