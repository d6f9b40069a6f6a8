/*
 * Shows the fare breakdown for a journey: one ticket row per fare, plus an optional row that buys
 * every ticket at once. The header texts and link are inflated once at construction. Whether they
 * show depends on areDetailsEnabled and a boolean resource. populateView can then be called any
 * number of times; each call clears and rebuilds only the ticket rows inside ticketsContainer.
 * Button clicks pass the caller's NavigationFragment to onClickEventFromType with the ROAD_MAP
 * view context.
 */
package com.`is`.android.views.roadmapv2.timeline.view.footers.price

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.calberio.core.data.actions.MixPanelViewContext
import com.calberio.instantbase.actions.getLabelRes
import com.calberio.instantbase.actions.isBuyTicket
import com.calberio.instantbase.actions.onClickEventFromType
import com.calberio.instantbase.model.trip.JourneyFareInformation
import com.calberio.log.Timber
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.action.toFeaturesActions
import com.calberio.sdk.tools.Formats
import com.calberio.webservice.actions.data.ActionResponse
import com.calberio.webservice.actions.data.toBuyAllTickets
import com.calberio.webservice.actions.data.toPlaceTypeAction
import com.`is`.android.R
import com.`is`.android.sharedextensions.displayUrlText
import com.ncapdevi.fragnav.NavigationFragment

/**
 * areDetailsEnabled is read only once, in the init block, so changing it later has no effect on an
 * existing instance. It hides the title, price info, bottom info, more-info link and
 * important-info card together.
 */
class FareDetailsLayout @JvmOverloads constructor(
    private val areDetailsEnabled: Boolean = true,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds only the rows added by populateView. It is assigned in initLayout from the inflated
     * layout, so it is ready before any caller can reach populateView.
     */
    private lateinit var ticketsContainer: LinearLayout

    init {
        initLayout()
    }

    /**
     * Inflating with this as root attaches the internal layout directly to this LinearLayout. The
     * findViewById calls below therefore search that freshly inflated content.
     */
    private fun initLayout() {
        // Inflate internal layout
        View.inflate(context, R.layout.roadmap_v2_timeline_footer_item_fare_details_internal, this)

        // Setup vertical linear layout
        orientation = VERTICAL

        // Find tickets container
        ticketsContainer = findViewById(R.id.tickets_container)

        // Set announcement visibility
        findViewById<View>(R.id.tv_tickets_detail_title).viewVisibilityTo(areDetailsEnabled)

        // Set Prices announcement visibility
        findViewById<View>(R.id.tv_tickets_prices_info).viewVisibilityTo(areDetailsEnabled)

        // Setup bottom fares announcement visibility
        findViewById<View>(R.id.tv_tickets_bottom_info).viewVisibilityTo(areDetailsEnabled)

        val moreInformationsLinkText: TextView = findViewById<TextView>(R.id.tickets_info_link).apply {
            viewVisibilityTo(areDetailsEnabled)
        }
        // The link text is set even when the view is GONE. That keeps it filled in, but it only
        // matters when areDetailsEnabled is true.
        moreInformationsLinkText.let {
            it.displayUrlText(
                it.context.getString(com.calberio.core.R.string.roadmap_fare_details_more_info_link),
                it.context.getString(R.string.roadmap_fare_details_more_info_url),
                it.context.getString(com.calberio.core.R.string.link_text_view_role_description)
            )
        }

        // Both conditions must hold: for example, details enabled but the resource flag false
        // still hides the card.
        val importantInfoVisibility =
            areDetailsEnabled && resources.getBoolean(R.bool.roadmap_fare_details_show_important_information)
        findViewById<View>(R.id.important_info_card).viewVisibilityTo(importantInfoVisibility)

        // The link is only filled in when the card is shown, so a hidden card never gets its link
        // text set.
        if (importantInfoVisibility) {
            findViewById<TextView>(R.id.important_info_link).let {
                it.displayUrlText(
                    context.getString(com.calberio.core.R.string.roadmap_fare_details_important_info_link),
                    context.getString(R.string.roadmap_fare_details_important_info_url),
                    context.getString(com.calberio.core.R.string.link_text_view_role_description)
                )
            }
        }
    }

    /**
     * Rebuilds the ticket list from scratch: one inflated row per fare, in list order. A single
     * buy-all row is appended last when the combined actions of all tickets yield one.
     */
    fun populateView(fareInformations: List<JourneyFareInformation>, fragment: NavigationFragment) {
        // Clearing first makes repeated calls idempotent. Without it, rows from the previous
        // journey would stay stacked above the new ones.
        ticketsContainer.removeAllViews()
        // An empty list leaves the container empty, with no buy-all row.
        if (fareInformations.isEmpty()) {
            return
        }

        val layoutInflater = LayoutInflater.from(context)

        // Add tickets view
        fareInformations.forEach {
            // Passing the container with attachToRoot false applies its layout params to the row
            // without adding it. The row is then filled before the explicit addView.
            layoutInflater.inflate(
                R.layout.roadmap_v2_timeline_footer_item_fare_details_ticket_view,
                ticketsContainer, false
            ).also { ticketView ->
                populateTicketView(ticketView, it, fragment)
                ticketsContainer.addView(ticketView)
            }
        }

        // Add buy all ticket view
        val actions: ArrayList<ActionResponse> = ArrayList()
        // Null action lists count as empty. Every ticket's actions are merged into one list, so
        // toBuyAllTickets sees the actions of the whole journey.
        fareInformations.forEach {
            actions.addAll(it.ticket.actions ?: emptyList())
        }
        // When toBuyAllTickets returns null, no buy-all row is added.
        actions.toBuyAllTickets()?.also { actionBuyAllTicket ->
            layoutInflater.inflate(
                R.layout.roadmap_v2_timeline_footer_item_fare_details_buy_all_tickets_view,
                ticketsContainer, false
            ).also { buyAllTicketsView ->
                populateBuyAllTicketsView(buyAllTicketsView, actionBuyAllTicket, fragment)
                ticketsContainer.addView(buyAllTicketsView)
            }
        }
    }

    /**
     * Fills one ticket row: name, price or covered icon, a start-to-end line, and up to two action
     * buttons.
     */
    private fun populateTicketView(ticketView: View, fareInformation: JourneyFareInformation, fragment: NavigationFragment) {
        val ticketName: TextView = ticketView.findViewById(R.id.ticket_name)
        val ticketPrice: TextView = ticketView.findViewById(R.id.ticket_price)
        val ticketInfo: TextView = ticketView.findViewById(R.id.ticket_info)
        val ticketIsCovered: ImageView = ticketView.findViewById(R.id.ticket_covered)

        val primaryButton: MaterialButton = ticketView.findViewById(R.id.ticket_primary_action)
        val secondaryButton: MaterialButton = ticketView.findViewById(R.id.ticket_secondary_action)
        val buttonsContainer: ConstraintLayout = ticketView.findViewById(R.id.button_wrapper)

        ticketName.text = fareInformation.ticket.name

        // The branches are checked in order, so an unavailable fare shows the unavailable text
        // even if its cost is 0. Only after that does a cost of exactly 0 show the free label; any
        // other cost goes through getPriceWithCurrency.
        ticketPrice.text = if (fareInformation.isUnavailable) {
            ticketView.context.getString(com.calberio.core.R.string.roadmap_fare_unavailable_price)
        } else if (fareInformation.ticket?.cost == 0) {
            ticketView.context.getString(com.calberio.core.R.string.free)
        } else {
            resources.getPriceWithCurrency(
                currency = fareInformation.ticket.currency,
                totalCost = fareInformation.ticket.cost
            )
        }
        // Both checks compare against literal booleans. If isTransitPass is false, the price is
        // shown and the icon hidden; if true, the reverse; if null, both are hidden.
        ticketPrice.isVisible = fareInformation.ticket.isTransitPass == false
        ticketIsCovered.isVisible = fareInformation.ticket.isTransitPass == true

        // The info line needs both stop names; if either is null or empty the line is hidden.
        if (fareInformation.start.name.isNullOrEmpty() || fareInformation.end.name.isNullOrEmpty())
            ticketInfo.isVisible = false
        else {
            // If the format string does not match its two arguments, format throws. The exception
            // is logged and the line hidden instead of failing the whole row.
            try {
                ticketInfo.text = resources.getString(com.calberio.core.R.string.fare_information_ticket_info)
                    .format(fareInformation.start.name, fareInformation.end.name)
                ticketInfo.isVisible = true
            } catch (e: Exception) {
                Timber.w(e)
                ticketInfo.isVisible = false
            }
        }
        val featureActions = fareInformation.ticket.actions?.toPlaceTypeAction()?.toFeaturesActions()

        // A primary action that is a buy-ticket action does not get its own button here. For
        // example, a ticket whose only primary action buys it shows no primary button.
        val isPrimaryButtonVisible = featureActions?.primaryAction != null && !featureActions.primaryAction.isBuyTicket

        val secondaryActions = featureActions?.secondaryActions ?: emptyList()
        val isSecondaryButtonVisible = secondaryActions.isNotEmpty()

        primaryButton.isVisible = isPrimaryButtonVisible
        secondaryButton.isVisible = isSecondaryButtonVisible
        // The wrapper is hidden when neither button shows, so an empty button row takes no space.
        buttonsContainer.isVisible = primaryButton.isVisible || secondaryButton.isVisible

        // Only called when isPrimaryButtonVisible is true, which already requires featureActions
        // and its primaryAction to be non-null.
        if (isPrimaryButtonVisible) setupPrimaryAction(primaryButton, featureActions?.primaryAction!!, fragment)
        // Only the first secondary action is bound; any further secondary actions get no button.
        featureActions?.secondaryActions?.firstOrNull()?.let { setupSecondaryAction(secondaryButton, it, fragment) }
    }

    /**
     * The buy-all row reuses the ticket_primary_action id. Its label is fixed and it is always
     * enabled, unlike per-ticket buttons.
     */
    private fun populateBuyAllTicketsView(buyAllTicketsView: View, primaryActions: Action, fragment: NavigationFragment) {
        buyAllTicketsView.findViewById<MaterialButton>(R.id.ticket_primary_action).apply {
            text = buyAllTicketsView.context.getString(com.calberio.core.R.string.roadmap_mticket_buy_all_text)
            setOnClickListener {
                primaryActions.onClickEventFromType(fragment, MixPanelViewContext.ROAD_MAP, "ROADMAP")
            }
        }
    }

    /**
     * This sets isVisible to true again, which repeats the visibility already decided by the
     * caller.
     */
    private fun setupPrimaryAction(primaryButton: MaterialButton, primaryAction: Action, fragment: NavigationFragment) {
        primaryButton.isVisible = true
        // Actions that leave the app get an exit icon placed after the label. The icon is never
        // cleared, since each row is inflated fresh.
        if (primaryAction.willLeaveApp) {
            primaryButton.setIconResource(com.calberio.design.R.drawable.ic_exit_app_black_24dp)
            primaryButton.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_END
        }
        primaryButton.text = primaryButton.context.getString(primaryAction.getLabelRes())
        primaryButton.isEnabled = primaryAction.enabled
        primaryButton.setOnClickListener {
            primaryAction.onClickEventFromType(fragment, MixPanelViewContext.ROAD_MAP, "ROADMAP")
        }
    }

    /**
     * This does the same as setupPrimaryAction, applied to the secondary button and its action.
     */
    private fun setupSecondaryAction(secondaryButton: MaterialButton, secondaryAction: Action, fragment: NavigationFragment) {
        secondaryButton.isVisible = true
        if (secondaryAction.willLeaveApp) {
            secondaryButton.setIconResource(com.calberio.design.R.drawable.ic_exit_app_black_24dp)
            secondaryButton.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_END
        }
        secondaryButton.text = secondaryButton.context.getString(secondaryAction.getLabelRes())
        secondaryButton.isEnabled = secondaryAction.enabled
        secondaryButton.setOnClickListener {
            secondaryAction.onClickEventFromType(fragment, MixPanelViewContext.ROAD_MAP, "ROADMAP")
        }
    }

    /**
     * Maps false to GONE rather than INVISIBLE, so hidden views take no layout space.
     */
    private fun View.viewVisibilityTo(state: Boolean) {
        visibility = if (state) View.VISIBLE else View.GONE
    }

    /**
     * Only the exact string "EGP" uses the egp_price_text template. Any other value, including
     * null, uses euro_price_text; both receive Formats.formatPrice(totalCost).
     */
    private fun Resources.getPriceWithCurrency(currency: String?, totalCost: Int): String {
        return if (currency == "EGP") {
            this.getString(
                com.calberio.core.R.string.egp_price_text,
                Formats.formatPrice(totalCost)
            )
        } else {
            this.getString(
                com.calberio.core.R.string.euro_price_text,
                Formats.formatPrice(totalCost)
            )
        }
    }
}
