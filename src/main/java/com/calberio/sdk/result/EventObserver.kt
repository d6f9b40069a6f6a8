/*
 * A LiveData observer that calls the handler only when contentIfNotHandled is non-null. It is
 * superseded by observeEvent.
 */
package com.calberio.sdk.result

import androidx.lifecycle.Observer

@Deprecated("Use LiveData<Event<T>>.observeEvent")
class EventObserver<T>(
        private val onEventUnhandledContent: (T) -> Unit
) : Observer<Event<T>> {

    override fun onChanged(value: Event<T>) {
        value.contentIfNotHandled?.let(onEventUnhandledContent)
    }

}
