/*
 * A LiveData observer that passes every event's content to the handler, null included. It is
 * superseded by observeNullableEvent.
 */
package com.calberio.sdk.result

import androidx.lifecycle.Observer

@Deprecated("Use LiveData<Event<T>>.observeNullableEvent")
class EventNullableObserver<T>(
        private val onEventUnhandledContent: (T?) -> Unit
) : Observer<Event<T>> {

    override fun onChanged(value: Event<T>) {
        value.contentIfNotHandled.let(onEventUnhandledContent)
    }

}
