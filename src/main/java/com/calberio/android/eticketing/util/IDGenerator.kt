/*
 * Gives list rows stable ids: a prefix and how many rows of that prefix came before.
 */
package com.calberio.android.eticketing.util

class IDGenerator {
    private val counts = mutableMapOf<String, Int>()

    fun next(prefix: String): String {
        val n = counts.getOrDefault(prefix, 0)
        counts[prefix] = n + 1
        return "$prefix$n"
    }

    fun reset() = counts.clear()
}
