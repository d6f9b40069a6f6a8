/*
 * Opens the screen that shows an ongoing ticket to an inspector, given the ticket's token.
 */
package com.calberio.mticket.torrolix

import android.content.Context

interface DisplayOngoingTicket {
    fun displayOnGoing(context: Context, token: String)
}
