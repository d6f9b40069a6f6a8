/*
 * One page of the network's news feed: its articles, newest first, with title, subtitle, text,
 * picture, link and publication date; toPaginatedNewsFeed maps it to the model.
 */
package com.calberio.webservice.core.data.newsfeed

import com.calberio.model.core.data.newsfeed.NewsFeed
import com.calberio.model.core.data.newsfeed.PaginatedNewsFeed
import com.google.gson.annotations.SerializedName
import java.util.Date

data class NewsFeedsResponse(
    @SerializedName("page") val page: Int = 0,
    @SerializedName("pageSize") val pageSize: Int = 0,
    @SerializedName("total") val total: Int = 0,
    @SerializedName("articles") val articles: List<Article> = emptyList()
) {
    data class Article(
        @SerializedName("id") val id: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("subTitle") val subTitle: String? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("imageUrl") val imageUrl: String? = null,
        @SerializedName("linkUrl") val linkUrl: String? = null,
        @SerializedName("publicationDate") val publicationDate: Date? = null
    )
}

/** Articles without an id are dropped. */
fun NewsFeedsResponse.toPaginatedNewsFeed() = PaginatedNewsFeed(
    articles = articles.mapNotNull { article ->
        article.id?.let { id ->
            NewsFeed(
                id = id,
                title = article.title,
                subTitle = article.subTitle,
                description = article.description,
                imageUrl = article.imageUrl,
                linkUrl = article.linkUrl,
                publicationDate = article.publicationDate
            )
        }
    },
    page = page,
    total = total
)
