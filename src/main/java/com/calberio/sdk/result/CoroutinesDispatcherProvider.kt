/*
 * The coroutine dispatchers the view models, repositories and use cases run on, given through Koin
 * (Main, Default and IO in the app) so that tests can replace them.
 */
package com.calberio.sdk.result

import kotlinx.coroutines.CoroutineDispatcher

data class CoroutinesDispatcherProvider(
    val main: CoroutineDispatcher,
    val computation: CoroutineDispatcher,
    val io: CoroutineDispatcher
)
