/*
 * Opens the ticket purchase: the ticket catalogue, found by its class name, as the menu's buy
 * tickets entry opens it. Nothing opens in an app without e-ticketing.
 */
package com.calberio.instantbase.actions.handlers.ticketing

import androidx.lifecycle.MutableLiveData
import com.calberio.features.navigateToFeatureFragment
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.model.core.data.action.Action
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

class BuyTicketAction : TicketingActionHandler<Action.Ticketing.BuyTicket> {

    override fun canHandle(): KClass<Action.Ticketing.BuyTicket> = Action.Ticketing.BuyTicket::class

    override fun perform(
        action: Action.Ticketing.BuyTicket,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        loader: MutableLiveData<Boolean>?
    ) {
        navigation.navController.navigateToFeatureFragment(BUY_TICKETS_FRAGMENT)
    }

    private companion object {
        const val BUY_TICKETS_FRAGMENT = "com.calberio.android.eticketing.ui.buys.BuyTicketsFragment"
    }
}
