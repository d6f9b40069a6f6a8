/*
 * Composes a CurrentTicket item from HTML parsed in legacy mode with a no-op callback, rendered
 * with zero padding and a newly created NavigationFragment.
 */
package com.calberio.homearoundme.widgets.ticketing.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.core.text.HtmlCompat

import com.ncapdevi.fragnav.NavigationFragment

internal object EmptyCurrentTicketPreview : @Composable() () -> Unit {

    @Composable override fun invoke() {
        CurrentTicket(HtmlCompat.fromHtml("", HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)) {}
            .ComposableItem(PaddingValues(), NavigationFragment())
    }
}
