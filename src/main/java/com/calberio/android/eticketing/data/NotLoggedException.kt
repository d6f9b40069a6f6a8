/*
 * Raised when a ticketing call needs a signed-in account and none is signed in.
 */
package com.calberio.android.eticketing.data

class NotLoggedException(message: String? = null) : Exception(message)
