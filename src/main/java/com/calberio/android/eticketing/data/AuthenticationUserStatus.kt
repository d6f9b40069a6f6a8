/*
 * Whether an account is signed in to the app, as the ticketing screens see it.
 */
package com.calberio.android.eticketing.data

enum class AuthenticationUserStatus {
    CONNECTED,
    NOT_CONNECTED
}
