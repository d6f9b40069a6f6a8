/*
 * Runs on the IntentService worker thread, one intent at a time, and reads the current network id
 * and the fetch mode carried in the intent. Results go out through notifySuccess, which sends an
 * ordered broadcast and, when the fetch succeeded, also emits an event on the app event bus.
 */
package com.`is`.android.infrastructure.services

import android.app.IntentService
import android.content.Intent
import com.calberio.core.domain.AppEventBus
import com.`is`.android.Contents
import com.`is`.android.Parameters
import com.`is`.android.views.MainMenuEvent
import org.koin.android.ext.android.inject

class FetchNetworkService @JvmOverloads constructor(name: String? = null) : IntentService(name ?: "FetchNetworkService") {

    private val appEventBus: AppEventBus by inject()

    @Retention(AnnotationRetention.SOURCE)
    annotation class Def

    private var networkId: Int = 0

    @Def
    private var fetchNetworkType: Int = 0

    override fun onHandleIntent(workIntent: Intent?) {
        networkId = Parameters.getNetwork(this)
        // A null intent is reported at once as a failed fetch, before the mode is read, so the
        // broadcast carries the fetchNetworkType left by an earlier intent, or 0 on a new
        // instance.
        if (workIntent == null) {
            notifySuccess(false)
            return
        }
        // Missing extras or a missing mode key fall back to DEFAULT (1). A key that holds a
        // non-int value gives 0 through Bundle.getInt.
        fetchNetworkType = if (workIntent.extras != null && workIntent.hasExtra(FETCH_NETWORK_SERVICE_MODE)) {
            workIntent.extras!!.getInt(FETCH_NETWORK_SERVICE_MODE)
        } else {
            DEFAULT
        }

    }

    /**
     * Send a broadcast intent to allow the application to reload after fetching data.
     * @param isSuccess
     */
    private fun notifySuccess(isSuccess: Boolean) {
        // Receivers of an ordered broadcast run one after another by priority. The id sent is read
        // from Contents when the broadcast is sent, not from the networkId field.
        val intent = Intent(INTENT_DONE_FETCHING_NETWORK)
        intent.putExtra(FETCH_NETWORK_SERVICE_MODE, fetchNetworkType)
        intent.putExtra(INTENT_SUCCESS_FETCHING_NETWORK, isSuccess)
        intent.putExtra(INTENT_SUCCESS_FETCHING_ID, Contents.get().network.id)
        if(isSuccess){
            appEventBus.tryEmit(MainMenuEvent())
        }
        sendOrderedBroadcast(intent, null)
    }

    companion object {

        const val INTENT_SUCCESS_FETCHING_NETWORK = "INTENT_SUCCESS_FETCHING_NETWORK"

        const val INTENT_DONE_FETCHING_NETWORK = "INTENT_DONE_FETCHING_NETWORK"

        const val INTENT_SUCCESS_FETCHING_ID = "INTENT_SUCCESS_FETCHING_ID"

        const val APP_MODULE_BROADCAST_PRIORITY = -1

        const val FETCH_NETWORK_SERVICE_MODE = "FETCH_NETWORK_SERVICE_MODE"
        const val DEFAULT = 1
        const val CHANGERSERVER = 2
        const val RELOAD_WITH_SCHOLAR_LINES = 3
    }
}
