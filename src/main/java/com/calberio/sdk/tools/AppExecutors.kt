/*
 * The executors of background work that is not coroutine based: one thread for disk access and
 * the main thread for posting results.
 */
package com.calberio.sdk.tools

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors private constructor(
    private val diskIO: Executor,
    private val mainThread: Executor
) {
    fun diskIO(): Executor = diskIO

    fun mainThread(): Executor = mainThread

    companion object {
        @Volatile
        private var instance: AppExecutors? = null

        @JvmStatic
        fun getInstance(): AppExecutors = instance ?: synchronized(this) {
            instance ?: AppExecutors(
                Executors.newSingleThreadExecutor(),
                Handler(Looper.getMainLooper()).let { handler -> Executor { handler.post(it) } }
            ).also { instance = it }
        }
    }
}
