/*
 * Binds Performance to one shared GooglePerformance, using the default FirebasePerformance
 * instance.
 */
package com.calberio.performance.google.koin

import com.calberio.performance.Performance
import com.calberio.performance.google.GooglePerformance
import org.koin.dsl.module

val performanceModule = module {
    single<Performance> { GooglePerformance() }
}
