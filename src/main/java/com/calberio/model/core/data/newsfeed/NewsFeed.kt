/*
 * The network's news for the home screen: a page of articles (PaginatedNewsFeed) and each
 * article (NewsFeed) with its title, subtitle, text, picture, link and publication date.
 */
package com.calberio.model.core.data.newsfeed

import java.util.Date

data class NewsFeed(
    val id: String,
    val title: String?,
    val subTitle: String?,
    val description: String?,
    val imageUrl: String?,
    val linkUrl: String?,
    val publicationDate: Date?
)

/** One page of articles; page and total tell whether more pages follow. */
data class PaginatedNewsFeed(
    val articles: List<NewsFeed>,
    val page: Int = 0,
    val total: Int = articles.size
)
