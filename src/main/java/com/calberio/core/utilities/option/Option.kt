/*
 * An optional value: Some holds one value, None holds nothing. Stores keep an Option where a
 * value may be absent (no token, no user), so that "absent" is a cached answer of its own and not
 * a missing entry. orNull gives the value or null; requireData gives the value or throws.
 */
package com.calberio.core.utilities.option

sealed class Option<out T> {
    data class Some<out T>(val value: T) : Option<T>()
    object None : Option<Nothing>() {
        override fun toString(): String = "None"
    }
}

fun <T> T.some(): Option<T> = Option.Some(this)

fun <T> none(): Option<T> = Option.None

/**
 * Wraps a nullable value: null becomes None.
 */
fun <T> T?.toOption(): Option<T> = if (this == null) Option.None else Option.Some(this)

fun <T> Option<T>.orNull(): T? = when (this) {
    is Option.Some -> value
    Option.None -> null
}

fun <T> Option<T>.isNone(): Boolean = this is Option.None

fun <T> Option<T>.isSome(): Boolean = this is Option.Some

/**
 * The held value; a None throws NoSuchElementException, for callers that turn the throw into an
 * error result.
 */
fun <T> Option<T>.requireData(): T = when (this) {
    is Option.Some -> value
    Option.None -> throw NoSuchElementException("Option is None")
}
