/*
 * Told when a connection to the platform services is made or suspended (cause code).
 */
package com.calberio.commonservices

import android.os.Bundle

interface ConnectionCallbacks {
    fun onConnected(bundle: Bundle?)
    fun onConnectionSuspended(i: Int)
}
