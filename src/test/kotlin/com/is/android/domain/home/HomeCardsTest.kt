package com.`is`.android.domain.home

import com.calberio.homearoundme.widgets.ui.NewsFeedWidget
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.feature.homearoundme.DataSection
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * The home cards as the Application's Koin provides them, against the stub backend (8089).
 */
@RunWith(RobolectricTestRunner::class)
class HomeCardsTest {

    private fun card(panel: HomePanelsV2) =
        GlobalContext.get().getAll<WidgetDataProvider>().single { it.provides == panel }

    /** The news card holds one news pager; articles without a picture (the disruption notices, N3) are left out. */
    @Test
    fun newsCardShowsTheArticlesWithAPicture() = runBlocking {
        val section = card(HomePanelsV2.NEWS_FEED)().first() as DataSection
        val widget = section.data.single() as NewsFeedWidget
        assertEquals(listOf("Nouveaux horaires d'été", "VéloVal s'agrandit"), widget.news.map { it.title })
        assertEquals("Dès le 1er juillet", widget.news.first().subTitle)
    }
}
