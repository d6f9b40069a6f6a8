/*
 * Names of the common service status codes, used to give an ApiException a readable message.
 */
package com.calberio.commonservices

/**
 * These values are compared with Status.statusCode, not with ConnectionResult.code, and the same
 * number can name different cases in the two (13 is ERROR here but CANCELED there).
 */
object CommonStatusCodes {
    const val SUCCESS = 0
    const val SERVICE_VERSION_UPDATE_REQUIRED = 2
    const val SERVICE_DISABLED = 3
    const val RESOLUTION_REQUIRED = 6
    const val NETWORK_ERROR = 7
    const val INTERNAL_ERROR = 8
    const val DEVELOPER_ERROR = 10
    const val ERROR = 13
    const val INTERRUPTED = 14
    const val TIMEOUT = 15
    const val CANCELED = 16
    const val API_NOT_CONNECTED = 17

    /**
     * Builds the text after the colon in ApiException's message. Status 7 gives "7:
     * NETWORK_ERROR", and a code not listed, such as 1, gives "1: unknown status code: 1".
     */
    fun name(code: Int): String = when (code) {
        SUCCESS -> "SUCCESS"
        SERVICE_VERSION_UPDATE_REQUIRED -> "SERVICE_VERSION_UPDATE_REQUIRED"
        SERVICE_DISABLED -> "SERVICE_DISABLED"
        RESOLUTION_REQUIRED -> "RESOLUTION_REQUIRED"
        NETWORK_ERROR -> "NETWORK_ERROR"
        INTERNAL_ERROR -> "INTERNAL_ERROR"
        DEVELOPER_ERROR -> "DEVELOPER_ERROR"
        ERROR -> "ERROR"
        INTERRUPTED -> "INTERRUPTED"
        TIMEOUT -> "TIMEOUT"
        CANCELED -> "CANCELED"
        API_NOT_CONNECTED -> "API_NOT_CONNECTED"
        else -> "unknown status code: $code"
    }
}
