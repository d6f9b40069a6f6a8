/*
 * What a ticketing screen asks its host to do: sign in, choose a profile, buy, or edit the user.
 */
package com.calberio.android.eticketing.ui.common

enum class HomeAction {
    LOGIN,
    PROFILE,
    BUY,
    EDIT_USER
}
