/*
 * Moves a plans pager one page on, when there is a next page.
 */
package com.calberio.feature.transport.networkplans.ui.screens

import com.google.accompanist.pager.PagerState

suspend fun PagerState.scrollPagerToNextPage() {
    if (currentPage < pageCount - 1) {
        animateScrollToPage(currentPage + 1)
    }
}
