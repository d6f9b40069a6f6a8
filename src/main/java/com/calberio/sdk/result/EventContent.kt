/*
 * Event: a value exposed through LiveData or a Flow that stands for something that happens once
 * (navigation, a message, a dialog). Observers take it with contentIfNotHandled, which gives the
 * content the first time only; peekContent reads it without consuming it.
 * Two events are equal only when they are the same object, so a state flow re-emits a new event
 * with the same content.
 */
package com.calberio.sdk.result

open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    /**
     * Returns the content and prevents its use again.
     */
    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }

    /**
     * Returns the content, even if it has already been handled.
     */
    fun peekContent(): T = content

    companion object {
        /** An event of the value, as the account screens' view models write it. */
        fun <T> from(value: T): Event<T> = Event(value)

        /** The same, as the Keycloak sign-in screen writes it. */
        fun <T> event(value: T): Event<T> = Event(value)
    }
}
