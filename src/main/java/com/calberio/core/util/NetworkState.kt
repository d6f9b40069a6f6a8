/*
 * Reports whether the device has validated internet access, both as a one-off query and as
 * lifecycle-bound LiveData. Listen subscribes itself to the given Lifecycle. On start it posts the
 * current state and registers a NetworkCallBack; on stop it cancels pending work and unregisters
 * that callback. The callback counts available networks on a stack and reports a connection at
 * once. It reports a disconnection only after a one-second wait that ends with no network left.
 * networkLiveData holds the latest state, while networkEvents wraps each change in an Event.
 */
package com.calberio.core.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.RemoteException
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.calberio.log.Timber
import com.calberio.sdk.result.Event
import java.util.Stack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object NetworkState {

    /**
     * Returns true only when the active network's capabilities include both internet and
     * validated; a null capabilities result yields false.
     */
    fun currentState(context: Context): Boolean {
        val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)

        return capabilities != null &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * Null means the metered status could not be read because the system service threw
     * RemoteException.
     */
    fun isNetworkMetered(context: Context): Boolean? = try {
        val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.isActiveNetworkMetered
    } catch (ignored: RemoteException) {
        null
    }

    /**
     * The init block subscribes this observer to the lifecycle, so constructing it is enough to
     * start tracking.
     */
    class Listen(private val context: Context, lifecycle: Lifecycle) : LifecycleObserver {

        private val manager by lazy {
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }

        private val _networkLiveData = MutableLiveData<Boolean>()
        val networkLiveData: LiveData<Boolean> get() = _networkLiveData

        private val _networkEvents = MutableLiveData<Event<Boolean>>()
        val networkEvents: LiveData<Event<Boolean>> get() = _networkEvents

        /**
         * Parent of each delayed disconnect job, recreated on every start so that cancelling it in
         * onStop drops any pending disconnect report.
         */
        private var job: Job? = null
        /**
         * Set when the initial check already posted true, so the callback's first onAvailable does
         * not post it again.
         */
        private var ignoreFirstCall = false

        private val postKitKatCallback by lazy {
            NetworkCallBack()
        }

        private val postKitKatNetworkRequest by lazy {
            NetworkRequest.Builder()
                    .build()
        }

        init {
            lifecycle.addObserver(this)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            job = Job()
            if (NetworkState.currentState(context)) {
                ignoreFirstCall = true
                _networkLiveData.postValue(true)
            } else
                _networkLiveData.postValue(false)
            // Clears counts left from a previous start, since networks lost while stopped were
            // never popped.
            postKitKatCallback.resetStack()
            try {
                manager.registerNetworkCallback(postKitKatNetworkRequest, postKitKatCallback)
            } catch (exception: Exception) {
                Timber.w(exception)
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            job?.cancel()
            try {
                manager.unregisterNetworkCallback(postKitKatCallback)
            } catch (exception: Exception) {
                Timber.w(exception)
            }
        }

        private inner class NetworkCallBack : ConnectivityManager.NetworkCallback() {

            private var lostConnectionJob: Job? = null
            /**
             * Last state reported by the callback; only a change posts a value, so onAvailable for
             * an extra network emits nothing.
             */
            private var lastConnectionType: Boolean = false

            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // One entry per available network; onLost pops one, so the stack is empty only
                // once every network seen is gone.
                stack.push(Unit)
                // A network arriving within the delay cancels the pending disconnect report.
                lostConnectionJob?.cancel()
                synchronized(this) {
                    if (ignoreFirstCall) {
                        ignoreFirstCall = false
                        lastConnectionType = true
                    } else if (lastConnectionType.not()) {
                        lastConnectionType = true
                        _networkLiveData.postValue(true)
                        _networkEvents.postValue(Event(true))
                    }
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                stack.pop()
                lostConnectionJob?.cancel()
                // A child of job, so the cancel in onStop also stops this wait.
                val lostConnectionJob = Job(job)
                // Waits before reporting the disconnection, in case another network becomes available
                CoroutineScope(lostConnectionJob).launch {
                    delay(DELAY_UNTIL_DISCONNECTED)
                    // Posts false only if the wait was not cancelled, no network remains and the
                    // last reported state was connected; for example, losing wifi while mobile
                    // data is still up leaves one entry, so nothing is posted.
                    synchronized(this@NetworkCallBack) {
                        if (isActive && stack.isEmpty() && !lastConnectionType.not()) {
                            lastConnectionType = false
                            _networkLiveData.postValue(false)
                            _networkEvents.postValue(Event(false))
                        }
                    }
                }
                this.lostConnectionJob = lostConnectionJob
            }

            private val stack = Stack<Unit>()

            fun resetStack() {
                stack.clear()
                lastConnectionType = false
            }
        }

        companion object {
            /**
             * Milliseconds to wait after a loss before reporting a disconnection.
             */
            private const val DELAY_UNTIL_DISCONNECTED: Long = 1_000
        }
    }
}
