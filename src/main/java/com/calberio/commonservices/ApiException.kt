/*
 * Failure of a service call carrying its Status; statusCode is what callers branch on (for
 * example the geofence status codes).
 */
package com.calberio.commonservices

open class ApiException(val status: Status) : Exception("${status.statusCode}: ${CommonStatusCodes.name(status.statusCode)}") {
    val statusCode: Int get() = status.statusCode
}
