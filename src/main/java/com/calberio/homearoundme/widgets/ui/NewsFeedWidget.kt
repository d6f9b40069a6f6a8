/*
 * Shows a list of news items as a row of cards that can be swiped sideways, with a page indicator
 * underneath, as one widget item. The widget holds a fixed list of News values, and its composable
 * turns each one into a card with a cropped image, a title, a subtitle and a description. One
 * pager state is shared by the pager and the indicator, so both follow the same page. When a card
 * is tapped, the fragment passed to the composable goes to that item's own click callback.
 */
package com.calberio.homearoundme.widgets.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import com.calberio.model.feature.homearoundme.WidgetItem
import com.ncapdevi.fragnav.NavigationFragment

data class NewsFeedWidget(
    val news: List<News>
) : WidgetItem() {
    @OptIn(ExperimentalPagerApi::class, ExperimentalMaterialApi::class)
    @Composable
    override fun ComposableItem(paddingValues: PaddingValues, fragment: NavigationFragment) {
        Column(Modifier.fillMaxWidth()) {
            // This state is remembered across recompositions and is read by both the pager and the
            // indicator below. If the news list is empty, the pager shows no pages.
            val pagerState = rememberPagerState()
            HorizontalPager(
                count = news.size,
                state = pagerState,
                verticalAlignment = Alignment.Top,
                contentPadding = PaddingValues(start = 22.dp, end = 38.dp)
            ) { page ->
                val newsItem = news[page]
                // Only the first page has no extra start inset, so it lines up with the pager's
                // 22dp start padding. Every later card is set 16dp apart from the one before it.
                val startPadding = if (page == 0) 0.dp else 16.dp
                Card(
                    onClick = { newsItem.onNewsClicked(fragment) },
                    modifier = Modifier
                        .padding(start = startPadding, bottom = 16.dp)
                        .fillMaxWidth()
                ) {
                    Column(
                        modifier = Modifier.padding(bottom = 16.dp)
                    ) {
                        // 16:9 image spanning the screen width minus the pager margins
                        val sizeImage = with(LocalDensity.current) {
                            (LocalConfiguration.current.screenWidthDp.dp - 60.dp).toPx()
                        }
                        // For example, on a 360dp wide screen the width is 360 - 60 = 300dp, where
                        // 60 is the pager's 22dp plus 38dp padding. The height is then 300 × 9 /
                        // 16 = 168.75dp. Crop fills this box by cutting off whatever part of the
                        // image does not fit.
                        AsyncImage(
                            model = newsItem.imageUrl,
                            contentDescription = null,
                            modifier = Modifier.size(
                                width = with(LocalDensity.current) { sizeImage.toDp() },
                                height = with(LocalDensity.current) { (sizeImage * 9 / 16).toDp() }
                            ),
                            contentScale = ContentScale.Crop
                        )

                        // The title and subtitle are limited to one line each and the description
                        // to four lines, so card height stays bounded however long the text is.
                        Text(
                            text = newsItem.title,
                            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.subtitle2
                        )
                        Text(
                            text = newsItem.subTitle,
                            modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.caption
                        )
                        Text(
                            text = newsItem.description,
                            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 4,
                            style = MaterialTheme.typography.caption
                        )
                    }
                }
            }
            // The indicator is centred under the pager and draws one dot per page, highlighting
            // the current page from the shared state.
            HorizontalPagerIndicator(
                pagerState = pagerState,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(8.dp),
                activeColor = MaterialTheme.colors.onPrimary
            )
        }
    }

    /**
     * Holds the content of one card. onNewsClicked receives the hosting fragment, so whoever
     * builds the item decides what a tap does.
     */
    data class News(
        val imageUrl: String,
        val title: String,
        val subTitle: String,
        val description: String,
        val fullContent: String? = null,
        val isExternalLink: Boolean? = null,
        val onNewsClicked: (NavigationFragment) -> Unit
    )
}
