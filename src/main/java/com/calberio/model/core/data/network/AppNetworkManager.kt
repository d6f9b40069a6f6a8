/*
 * Exposes a mutable current network, and id always reads through to it, so reassigning network
 * changes id.
 */
package com.calberio.model.core.data.network

interface AppNetworkManager {

    var network: AppNetwork

    val id: Int
        get() = network.id

}
