/*
 * Gives the executors on which task listeners may be run; main posts to the UI thread.
 */
package com.calberio.commonservices

import java.util.concurrent.Executor

interface TaskExecutors {
    val main: Executor
}
