/*
 * List helpers: replace the items that match with a new one, and join items into one
 * comma-separated string (used for tags and logs).
 */
package com.`is`.android.sharedextensions

/**
 * A copy of the list where every item matching predicate is newItem; other items keep their place.
 */
fun <T> List<T>.replace(newItem: T, predicate: (T) -> Boolean): List<T> = map { if (predicate(it)) newItem else it }

fun joinAsString(items: Collection<*>?): String = items.orEmpty().joinToString(", ")

fun joinAsString(items: Array<*>?): String = items.orEmpty().joinToString(", ")
