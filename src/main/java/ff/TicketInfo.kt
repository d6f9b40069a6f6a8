/*
 * What the ticket presentation shows of a ticket JWT: the contract label, the owner's name when the
 * ticket says to show it, the end of validity, and the avatar and background image addresses.
 */
package ff

import java.util.Date

data class TicketInfo(
    val label: String,
    val ownerName: String?,
    val validUntil: Date?,
    val avatarUrl: String?,
    val backgroundUrl: String?
)
