/*
 * Pairs the app sign-in status with the ticketing enrolment status. CONNECTED is an account just
 * signed in and not yet enrolled, NOT_CONNECTED an anonymous user; isConnected reads a possibly
 * unknown status as not connected.
 */
package com.calberio.android.eticketing.data

data class UserStatus(
    val authenticationStatus: AuthenticationUserStatus,
    val ticketingStatus: TicketingUserStatus,
) {
    fun isEnrolled(): Boolean =
        authenticationStatus == AuthenticationUserStatus.CONNECTED && ticketingStatus == TicketingUserStatus.ENROLLED

    companion object {
        val CONNECTED = UserStatus(AuthenticationUserStatus.CONNECTED, TicketingUserStatus.NOT_ENROLLED)
        val NOT_CONNECTED = UserStatus(AuthenticationUserStatus.NOT_CONNECTED, TicketingUserStatus.NOT_ENROLLED)
    }
}

fun UserStatus?.isConnected(): Boolean = this?.authenticationStatus == AuthenticationUserStatus.CONNECTED
