/*
 * A started service that handles each intent it receives in a suspend function, one intent after
 * another in arrival order, off the main thread, as IntentService did with a worker thread. Once
 * the last received intent is handled the service stops itself; a failure in one intent is logged
 * and does not stop the ones after it. Nothing binds to it.
 */
package com.calberio.core.util.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.calberio.log.Timber
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

abstract class CoroutineIntentService(private val name: String) : Service() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineName(name))

    /** Fair, so intents are handled in the order they arrived. */
    private val queue = Mutex()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            queue.withLock {
                try {
                    withContext(Dispatchers.IO) { onHandleIntent(intent) }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Timber.e(e, "$name could not handle $intent")
                } finally {
                    // Stops only when no later intent was received meanwhile
                    stopSelf(startId)
                }
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    abstract suspend fun onHandleIntent(intent: Intent?)
}
