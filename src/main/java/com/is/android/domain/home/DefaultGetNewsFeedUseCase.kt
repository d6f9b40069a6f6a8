/*
 * Turns the cached news feed from the home widgets repository into a home-screen section that
 * holds one news feed widget. invoke streams the feed with a cached store request and maps each
 * article to a NewsFeedWidget.News item. Each item's click records an analytics event and opens
 * the article link. The resulting list is wrapped through widgetItemProvider in a DataSection and
 * passed through emitOnlyData before it reaches collectors. provides declares that this class
 * fills the NEWS_FEED home panel.
 */
package com.`is`.android.domain.home

import android.content.Intent
import android.net.Uri

import org.mobilenativefoundation.store.store5.StoreReadRequest
import com.calberio.feature.interop.homearoundme.widgets.WidgetData
import com.calberio.feature.interop.homearoundme.widgets.WidgetItemProvider
import com.calberio.feature.interop.instantbase.GetNewsFeedUseCase
import com.calberio.homearoundme.widgets.ui.NewsFeedWidget
import com.calberio.log.Timber
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.core.data.newsfeed.NewsFeed
import com.calberio.model.feature.homearoundme.DataSection
import com.calberio.model.feature.homearoundme.Section
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.calberio.repository.core.data.transport.home.HomeWidgetsRepository
import com.calberio.repository.core.data.transport.home.NewsFeedRequestKey
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag
import com.`is`.android.sharedextensions.emitOnlyData
import com.`is`.android.sharedextensions.mapData

import kotlinx.coroutines.flow.Flow

class DefaultGetNewsFeedUseCase(
    val repository: HomeWidgetsRepository,
    private val sdkTagManager: SDKTagManager,
    val widgetItemProvider: WidgetItemProvider
) : GetNewsFeedUseCase, WidgetDataProvider {

    override val provides: HomePanelsV2
        get() = HomePanelsV2.NEWS_FEED

    override operator fun invoke(): Flow<Section> {
        // With refresh set to false, the cached request serves stored data when it exists instead
        // of forcing a fresh fetch.
        return repository.newsFeed
            .stream(StoreReadRequest.cached(NewsFeedRequestKey(), false))
            .mapData { newsFeed ->
                val newsList = newsFeed.articles.mapNotNull { locaNews ->
                    try {
                        NewsFeedWidget.News(
                            imageUrl = locaNews.imageUrl!!,
                            title = locaNews.title!!,
                            subTitle = locaNews.subTitle!!,
                            description = locaNews.description ?: ""
                        ) {
                            // Articles without a linkUrl do nothing on click: no tag is tracked
                            // and no activity is started. If the click carries no activity, the
                            // event is still tracked but no link is opened.
                            locaNews.linkUrl?.also { url ->
                                sdkTagManager.track {
                                    setTags(listOf(BaseTag("link", url)))
                                    mixpanel(Events.HOME_SHUTTER_NEWS)
                                    batch(Events.HOME_SHUTTER_NEWS)
                                }
                                it.activity?.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(url)
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // The failing article is logged together with the exception wrapped in a
                        // new Exception, under NewsFeed's simple class name, or "Unknown" when
                        // that name is null.
                        Timber.parser(NewsFeed::class.simpleName ?: "Unknown", locaNews, Exception(e))
                        null
                    }
                }
                // The section always holds exactly one widget, even when every article was dropped
                // and newsList is empty.
                DataSection(listOf(widgetItemProvider.provideWidget(WidgetData.NewsFeed(newsList))), true)
            }
            .emitOnlyData()
    }

}
