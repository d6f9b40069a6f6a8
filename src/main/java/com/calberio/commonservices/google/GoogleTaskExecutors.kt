/*
 * TaskExecutors backed by Play services' own executors: main runs listeners on the UI thread.
 */
package com.calberio.commonservices.google

import com.calberio.commonservices.TaskExecutors
import java.util.concurrent.Executor

class GoogleTaskExecutors : TaskExecutors {
    override val main: Executor
        get() = com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD
}
