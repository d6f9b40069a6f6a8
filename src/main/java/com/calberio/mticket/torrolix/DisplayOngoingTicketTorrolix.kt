/*
 * Opens the ticket presentation screen for an ongoing ticket by starting
 * TicketPresentationActivity from the given context, passing the token as the "token" extra.
 */
package com.calberio.mticket.torrolix

import android.content.Context
import android.content.Intent
import android.os.Bundle

import fr.torrolix.controlui.ui.TicketPresentationActivity

class DisplayOngoingTicketTorrolix : DisplayOngoingTicket {
    override fun displayOnGoing(context: Context, token: String) {


        val intent = Intent(context, TicketPresentationActivity::class.java)
        val bundle = Bundle()
        intent.putExtra("token",token)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

}
