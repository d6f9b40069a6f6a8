/*
 * The home's tickets card: the tickets in use, each opening the screen that follows it; no card
 * when none is in use.
 */
package com.calberio.android.eticketing.domain.home

import android.content.Context
import androidx.core.text.HtmlCompat
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.domain.GetOngoingTicketsViewUseCase
import com.calberio.android.eticketing.util.displayDynamicView
import com.calberio.core.domain.GetTicketsUseCase
import com.calberio.core.utilities.result.Result
import com.calberio.homearoundme.widgets.ticketing.ui.CurrentTicket
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.feature.homearoundme.DataSection
import com.calberio.model.feature.homearoundme.Section
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetCurrentTicketsUseCase(
    private val getTicketsUseCase: GetTicketsUseCase,
    private val ongoingView: GetOngoingTicketsViewUseCase,
    private val context: Context,
    private val sdkTagManager: SDKTagManager,
) : WidgetDataProvider {
    /**
     * Places this provider's section in the home's ticketing panel.
     */
    override val provides: HomePanelsV2
        get() = HomePanelsV2.TICKETING

    override fun invoke(): Flow<Section?> = flow {
        // A failed ticket read counts as no tickets, so the home hides the card instead of showing
        // an error.
        val tickets = (getTicketsUseCase() as? Result.Success)?.data.orEmpty()
        // One value is emitted and the flow ends; null means no card. Tickets are grouped by
        // label, one row each: three tickets with the same label give count 3 and suffix s, a
        // single one gives no suffix, and the formatted string is parsed as HTML.
        emit(
            if (tickets.isEmpty()) null
            else DataSection(tickets.groupBy { it.label }.map { (label, same) ->
                val text = context.getString(R.string.home_ticketing_count_display, same.size.toString(), if (same.size > 1) "s" else "", label)
                // The click receives the fragment that hosts the card, which then opens the view.
                CurrentTicket(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)) { fragment ->
                    sdkTagManager.track {
                        mixpanel(Events.HOME_SHUTTER_TICKET) {}
                    }
                    // Only the group's first ticket is opened, with its id and QR code, after the
                    // tap is tracked.
                    fragment.displayDynamicView(ongoingView(same.first().id, same.first().qrCode))
                }
            })
        )
    }
}
