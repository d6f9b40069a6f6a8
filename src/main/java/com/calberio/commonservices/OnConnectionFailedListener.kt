/*
 * Told when a connection to the platform services could not be made, with the reason.
 */
package com.calberio.commonservices

interface OnConnectionFailedListener {
    fun onConnectionFailed(connectionResult: ConnectionResult)
}
