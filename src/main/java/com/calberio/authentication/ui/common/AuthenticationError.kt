/*
 * An error of the account screens as the form shows it under its fields: a message of the app (a
 * string resource) or the server's message, and for a server answer its HTTP code and error type
 * (PASSWORD_INVALID, EMAIL_ALREADY_USED...).
 */
package com.calberio.authentication.ui.common

import androidx.annotation.StringRes

data class AuthenticationError(
    val message: String? = null,
    val code: Int? = null,
    val type: String? = null,
    @StringRes val messageRes: Int? = null,
)
