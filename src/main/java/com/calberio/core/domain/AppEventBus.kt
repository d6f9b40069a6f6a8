/*
 * The app-wide event bus: any part of the app posts an event (tryEmit, from any thread, never
 * suspending) and screens collect them from events. The last few events are kept in a buffer so a
 * burst is not lost; the oldest is dropped when the buffer is full.
 */
package com.calberio.core.domain

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class AppEventBus {

    private val _events = MutableSharedFlow<Any>(extraBufferCapacity = 16, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val events: SharedFlow<Any> = _events.asSharedFlow()

    fun tryEmit(event: Any): Boolean = _events.tryEmit(event)

    suspend fun emit(event: Any) = _events.emit(event)
}
