/*
 * The catalogue web view's state: loading, an error to show, or the pages to open (start and end
 * addresses) with the headers that carry the account's tokens.
 */
package com.calberio.android.eticketing.data.catalog

import com.calberio.android.eticketing.ui.common.EticketMessage

data class BuyTicketWebviewState(
    val loading: Boolean = false,
    val error: EticketMessage? = null,
    val startUrl: String? = null,
    val endUrl: String? = null,
    val httpHeaders: Map<String, String> = emptyMap(),
)
