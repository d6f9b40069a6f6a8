/*
 * The key of the news feed Store: the page asked and its size. Left null, neither is sent and the
 * server's own paging applies; each distinct key is cached on its own.
 */
package com.calberio.repository.core.data.transport.home

data class NewsFeedRequestKey(
    val page: Int? = null,
    val pageSize: Int? = null
)
