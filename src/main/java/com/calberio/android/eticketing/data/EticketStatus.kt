/*
 * The state of the ticketing service as the app last learnt it: up, down, unreachable for want of
 * a connection, or answering only to a signed-in user. isUp tells whether tickets can be shown and
 * bought.
 */
package com.calberio.android.eticketing.data

enum class EticketStatus {
    UP,
    DOWN,
    NO_CONNECTION,
    NEED_USER_CONNECTION;

    val isUp: Boolean
        get() = this == UP
}
