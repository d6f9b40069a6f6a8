/*
 * Raised when the ticketing service does not know the signed-in account; carries the service's text when it sent one.
 */
package com.calberio.android.eticketing.data

class NotEnrolledException(message: String? = null) : Exception(message)
