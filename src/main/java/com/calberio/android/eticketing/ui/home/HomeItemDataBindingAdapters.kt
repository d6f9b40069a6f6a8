/*
 * Data-binding adapter that fills a text view with a ticket's count and label, formatted from a
 * string resource and then parsed as compact HTML.
 */
package com.calberio.android.eticketing.ui.home

import android.text.Html
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.BindingAdapter
import com.calberio.android.eticketing.data.home.HomeTicket
import com.calberio.core.R

object HomeItemDataBindingAdapters {

    /**
     * Displays the ticket count and label, rendered as HTML.
     */
    @JvmStatic
    @BindingAdapter("homeTicketName")
    fun bindHomeTicketName(textView: AppCompatTextView, ticket: HomeTicket) {
        val context = textView.context
        val text = context.getString(
            R.string.home_ticketing_count_display, ticket.howMany.toString(), if (ticket.howMany > 1) "s" else "", ticket.label
        )
        textView.text = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
    }
}
