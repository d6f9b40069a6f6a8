/*
 * An error of the account screens as the form shows it under its fields: the message to print
 * and, for a server answer, its HTTP code and error type (PASSWORD_INVALID, EMAIL_ALREADY_USED...).
 */
package com.calberio.authentication.ui.common

data class AuthenticationError(
    val message: String,
    val code: Int? = null,
    val type: String? = null,
)
