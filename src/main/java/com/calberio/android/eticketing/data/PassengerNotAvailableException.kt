/*
 * Raised when the user holds no ticket (passenger) that the asked action could use.
 */
package com.calberio.android.eticketing.data

class PassengerNotAvailableException(message: String? = null) : Exception(message)
