/*
 * A web-service call that failed before any answer could be read (no connection, timeout, parse
 * failure), with the message to show and the original exception as its cause.
 */
package com.calberio.sdk.result

class NetworkCallException(message: String, cause: Throwable? = null) : Exception(message, cause)
