/*
 * Provides extensions that unwrap Event values for LiveData observers and Flow collectors. Each
 * one hands the handler whatever contentIfNotHandled yields.
 */
package com.calberio.sdk.result

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

fun <T> LiveData<Event<T>>.observeEvent(
        lifecycle: LifecycleOwner,
        onEventUnhandledContent: (T) -> Unit
) {
    // A null event and null content are both skipped, so the handler only ever gets a non-null T.
    observe(lifecycle, Observer {
        it?.contentIfNotHandled?.let {
            onEventUnhandledContent(it)
        }
    })
}

fun <T> Flow<Event<T>>.onEachEvent(
    scope: CoroutineScope,
    action: suspend (T) -> Unit
) {
    // Collection starts at once in the given scope and stops when that scope is cancelled. The Job
    // from launchIn is not returned.
    onEach {
        it.contentIfNotHandled?.let {
            action(it)
        }
    }.launchIn(scope)
}

fun <T> LiveData<Event<T>>.observeNullableEvent(
        lifecycle: LifecycleOwner,
        onEventUnhandledContent: (T?) -> Unit
) {
    observe(lifecycle, Observer {
        // Unlike observeEvent, the handler runs on every emission. It receives null when either
        // the event or its content is null.
        onEventUnhandledContent(it?.contentIfNotHandled)
    })
}
