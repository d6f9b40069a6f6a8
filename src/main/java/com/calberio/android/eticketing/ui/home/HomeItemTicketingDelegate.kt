/*
 * Plugs e-tickets into the home screen list. It loads items through the tickets use case and
 * claims HomeTicket and HomeTicketHeader entries. It supplies the adapter delegate that draws
 * tickets and sets each ticket's card styling. Tapping a ticket shows the ongoing-ticket view for
 * that ticket's id and QR code in the host fragment, then tracks an event naming the ticket. The
 * panel key links this delegate to ETICKET_IN_USE.
 */
package com.calberio.android.eticketing.ui.home

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.calberio.android.eticketing.data.home.HomeTicket
import com.calberio.android.eticketing.data.home.HomeTicketHeader
import com.calberio.android.eticketing.domain.GetHomeTicketsUseCase
import com.calberio.android.eticketing.domain.GetOngoingTicketsViewUseCase
import com.calberio.android.eticketing.util.displayDynamicView
import com.calberio.core.feature.home.HomeItem
import com.calberio.core.feature.home.HomeItemDelegate
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.layouts.HomePanels
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.trackbuilder.extras
import com.ncapdevi.fragnav.NavigationFragment
import org.koin.java.KoinJavaComponent

class HomeItemTicketingDelegate(private val tickets: GetHomeTicketsUseCase, private val ongoingView: GetOngoingTicketsViewUseCase) : HomeItemDelegate {

    /**
     * Resolved lazily from Koin and null when no SDKTagManager is registered, in which case the
     * tap is not tracked.
     */
    private val tagManager: SDKTagManager? by KoinJavaComponent.getKoin().injectOrNull()

    override suspend fun getAdapterItems(): Result<List<HomeItem>> {
        return tickets.invoke()
    }

    override fun getFilter(item: HomeItem): Boolean {
        return item is HomeTicket || item is HomeTicketHeader
    }

    override fun getCustomDelegates(fragment: NavigationFragment): List<AdapterDelegate<MutableList<HomeItem>>> {
        @Suppress("UNCHECKED_CAST") // the adapter's item list is a mutable list of home items
        return listOf(
            eTicketingDelegate { ticket: HomeTicket ->
                fragment.displayDynamicView(ongoingView(ticket.id, ticket.qrCode))
                tagManager?.track {
                    mixpanel(Events.HOME_SHUTTER_TICKET) {
                        setExtras(extras(Events.TICKET_NAME.value to ticket.label))
                    }
                }
            } as AdapterDelegate<MutableList<HomeItem>>
        )
    }

    override fun setCustomCardOptions(list: MutableList<HomeItem>, index: Int, aboveItem: HomeItem?, belowItem: HomeItem?) {
        when (val item = list[index]) {
            is HomeTicket -> {
                // Adjacent tickets form one group. A ticket is first and gets a top margin when
                // the item above is not a ticket, and last with a bottom margin when the item
                // below is not a ticket. For example, in header, ticket, ticket, the first ticket
                // gets isFirstItem true and isLastItem false. Items that are not tickets are left
                // unchanged.
                list[index] = item.copy(
                    cardOptions = HomeItem.CardOptions(
                        isFirstItem = aboveItem !is HomeTicket,
                        isLastItem = belowItem !is HomeTicket,
                        isXLargeCornerNeeded = true,
                        isShadowNeeded = true,
                        isTopMarginRequired = (aboveItem !is HomeTicket),
                        isBottomMarginRequired = (belowItem !is HomeTicket),
                        8
                    )
                )
            }
        }
    }

    override fun getHomePanelName(): HomePanels {
        return HomePanels.ETICKET_IN_USE
    }
}
