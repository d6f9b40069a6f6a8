/*
 * Whether the signed-in account is known to the ticketing service (enrolled) or not yet.
 */
package com.calberio.android.eticketing.data

enum class TicketingUserStatus {
    ENROLLED,
    NOT_ENROLLED
}
