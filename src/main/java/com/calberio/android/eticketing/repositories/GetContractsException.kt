/*
 * Raised when the wallet's contracts could not be read; carries the service's text when it sent one.
 */
package com.calberio.android.eticketing.repositories

class GetContractsException(message: String? = null) : Exception(message)
