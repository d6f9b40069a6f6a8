/*
 * Registers the Google-backed implementations as Koin singletons, so every request for
 * ApiAvailability or TaskExecutors receives the same shared instance.
 */
package com.calberio.commonservices.google.koin

import com.calberio.commonservices.ApiAvailability
import com.calberio.commonservices.TaskExecutors
import com.calberio.commonservices.google.GoogleApiAvailability
import com.calberio.commonservices.google.GoogleTaskExecutors
import org.koin.dsl.module

val locationModule = module {
    single<ApiAvailability> { GoogleApiAvailability() }
    single<TaskExecutors> { GoogleTaskExecutors() }
}
