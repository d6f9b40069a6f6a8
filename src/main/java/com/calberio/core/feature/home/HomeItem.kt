/*
 * One entry of the home list: a favourite place or schedule, a recent search, a ticket in use ...
 * The list's differ asks an item whether another one is the same entry and whether its content is
 * unchanged. An item drawn as a card (Card) carries its CardOptions: its place in a run of cards
 * (first, last), its corners, its shadow and its outer margins, which applyOptionsToView gives to
 * its view.
 */
package com.calberio.core.feature.home

abstract class HomeItem {

    /** Whether newItem stands for the same entry (it may have changed). */
    abstract fun isTheSameAs(newItem: HomeItem): Boolean

    /** Whether newItem, the same entry, shows the same content. */
    abstract fun hasTheSameContentAs(newItem: HomeItem): Boolean

    /** An item drawn as a card of the home list. */
    interface Card {
        val cardOptions: CardOptions?
    }

    /**
     * How a card sits in its run of cards: the first has rounded top corners and the last rounded
     * bottom corners (larger ones with isXLargeCornerNeeded), each may have a shadow, and the
     * required margins (marginDp, in dp) part the run from its neighbours.
     */
    data class CardOptions(
        val isFirstItem: Boolean = true,
        val isLastItem: Boolean = true,
        val isXLargeCornerNeeded: Boolean = false,
        val isShadowNeeded: Boolean = false,
        val isTopMarginRequired: Boolean = true,
        val isBottomMarginRequired: Boolean = true,
        val marginDp: Int = 8,
    )
}
