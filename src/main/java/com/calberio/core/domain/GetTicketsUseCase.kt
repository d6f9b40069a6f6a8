/*
 * Gives the tickets the user holds, for screens outside e-ticketing (the home list shows the ones
 * in use, with their QR code). Open: the e-ticketing feature registers its own under this type,
 * which reads the wallet through its repository; this one answers for an app that sells no
 * ticket, whose wallet is empty.
 */
package com.calberio.core.domain

import com.calberio.core.utilities.result.Result

open class GetTicketsUseCase {

    open suspend operator fun invoke(): Result<List<Ticket>> = Result.Success(emptyList())

    /** A ticket as the other screens show it: its id, its name and the QR code to show, if any. */
    data class Ticket(val id: String, val label: String, val qrCode: String?)
}
