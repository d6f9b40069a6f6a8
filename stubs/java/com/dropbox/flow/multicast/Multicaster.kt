/*
 * Stand-in for one class of a library: the multicaster of Store 4 (com.dropbox.mobile.store:multicast,
 * served only at 4.0.5), through which a store shares one fetch among its readers. In 4.0.5 a reader
 * that goes away (a screen's scope cancelled, a first() satisfied) can stay registered a moment after
 * its channel is closed, or for good when its removal is cancelled with it; the next answer sent to it
 * fails, and that failure closes the whole multicaster: every open stream of the store ends and every
 * read until it is dropped gets no value (the account screens then kept an old phone or blank names,
 * a sign-in read no user). This class takes its place (the app's classes come before the library's),
 * on the library's own channel manager: a reader's channel takes an answer only while it is open, and
 * its removal is always sent.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.dropbox.flow.multicast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.withContext

class Multicaster<T>(
    scope: CoroutineScope,
    bufferSize: Int = 0,
    source: Flow<T>,
    private val piggybackingDownstream: Boolean = false,
    keepUpstreamAlive: Boolean = false,
    onEach: suspend (T) -> Unit,
) {
    private val manager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ChannelManager(scope, bufferSize, piggybackingDownstream, keepUpstreamAlive, onEach, source)
    }

    /** A reader's flow of the shared answers; with [piggybackOnly] it starts no fetch of its own. */
    fun newDownstream(piggybackOnly: Boolean = false): Flow<T> {
        check(!piggybackOnly || piggybackingDownstream) { "piggybackOnly needs piggybackingDownstream" }
        return flow {
            val values = Channel<ChannelManager.Message.Dispatch.Value<T>>(Channel.UNLIMITED)
            // An answer for a reader already gone is dropped, instead of failing the manager.
            val inbox = object : SendChannel<ChannelManager.Message.Dispatch.Value<T>> by values {
                override suspend fun send(element: ChannelManager.Message.Dispatch.Value<T>) {
                    values.trySend(element)
                }
            }
            try {
                try {
                    manager.addDownstream(inbox, piggybackOnly)
                } catch (closed: ClosedSendChannelException) {
                    values.close()
                }
                emitAll(values.consumeAsFlow().transform { emit(it.value); it.delivered.complete(Unit) })
            } finally {
                withContext(NonCancellable) {
                    try {
                        manager.removeDownstream(inbox)
                    } catch (closed: ClosedSendChannelException) {
                        // the manager is closed already
                    }
                }
            }
        }
    }

    suspend fun close() = manager.close()
}
