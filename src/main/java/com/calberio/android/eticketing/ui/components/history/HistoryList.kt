/*
 * Shows history entries as a scrolling list with pull-to-refresh. Each HistoryItem variant goes to
 * its own row composable, and validation, purchase and invoice rows are followed by a divider
 * while date headers are not. The caller owns the refresh state through isRefreshing and
 * onRefresh.
 */
package com.calberio.android.eticketing.ui.components.history

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.calberio.android.eticketing.ui.histories.HistoryItem
import kotlinx.collections.immutable.ImmutableList

@Composable
fun HistoryList(
    items: ImmutableList<HistoryItem>,
    onValidationClick: (HistoryItem.Validation) -> Unit,
    onDownloadInvoice: (HistoryItem.Invoice) -> Unit,
    modifier: Modifier = Modifier,
    onRefresh: () -> Unit = {},
    isRefreshing: Boolean = false
) {
    // Keyed on onRefresh, so the pull state keeps the same lambda until the caller passes a new
    // callback.
    val refresh = remember(onRefresh) { { onRefresh() } }
    val pullRefreshState = rememberPullRefreshState(isRefreshing, refresh)
    // The pull gesture is attached to the full-size Box, while the caller's modifier only reaches
    // the LazyColumn.
    Box(Modifier.fillMaxSize().pullRefresh(pullRefreshState), contentAlignment = Alignment.TopCenter) {
        LazyColumn(modifier = modifier) {
            // No key is given, so rows are identified by their position in the list.
            items(items) { item ->
                when (item) {
                    is HistoryItem.Header -> HistoryHeader(date = item.date)
                    is HistoryItem.HeaderMonth -> HistoryHeaderMonth(date = item.date)
                    is HistoryItem.Validation -> {
                        ValidationHistoryItem(item, onValidationClick)
                        Divider()
                    }
                    is HistoryItem.Purchase -> {
                        PurchaseHistoryItem(item)
                        Divider()
                    }
                    is HistoryItem.Invoice -> {
                        // Always downloads the invoice of this row, whatever the callback receives
                        val downloadInvoice = remember(onDownloadInvoice, item) {
                            { _: HistoryItem.Invoice -> onDownloadInvoice(item) }
                        }
                        InvoiceHistoryItem(item, downloadInvoice)
                        Divider()
                    }
                }
            }
        }
        // Drawn after the list so it sits over it, at top centre because of the Box alignment. It
        // shows while isRefreshing is true.
        PullRefreshIndicator(isRefreshing, pullRefreshState)
    }
}
