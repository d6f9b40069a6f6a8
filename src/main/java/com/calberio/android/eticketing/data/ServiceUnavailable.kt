/*
 * Raised when the ticketing service is switched off for the network.
 */
package com.calberio.android.eticketing.data

class ServiceUnavailable(message: String? = null) : Exception(message)
