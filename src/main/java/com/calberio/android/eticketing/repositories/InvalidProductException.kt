/*
 * Raised when the service refuses a basket's products: the message is the refusal's title and
 * details lists each reason.
 */
package com.calberio.android.eticketing.repositories

class InvalidProductException(message: String?, val details: List<String>) : Exception(message)
