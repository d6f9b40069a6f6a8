/*
 * Told when the device gains or loses a usable network connection; BaseActivity answers by
 * showing or hiding its offline banner.
 */
package com.`is`.android.views.base

interface NetworkChanged {
    fun onNetworkChanged(hasConnectivity: Boolean)
}
