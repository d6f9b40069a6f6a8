/*
 * Stand-in for one class of a library: Store 4 (com.dropbox.mobile.store:store4), served only at
 * 4.0.5, whose StoreDefaults calls Duration.hours(Int), a function the Kotlin runtime of this build
 * no longer has, so every StoreBuilder failed on first use. This class takes its place (the app's
 * classes come before the library's) with the same defaults: an in-memory cache of 100 entries
 * kept 24 hours after they are written.
 */
package com.dropbox.android.external.store4

import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours

@OptIn(kotlin.time.ExperimentalTime::class)
internal object StoreDefaults {

    val cacheTTL: Duration = 24.hours

    val cacheSize: Long = 100

    val memoryPolicy: MemoryPolicy<Any, Any> = MemoryPolicy.builder<Any, Any>()
        .setMaxSize(cacheSize)
        .setExpireAfterWrite(cacheTTL)
        .build()
}
