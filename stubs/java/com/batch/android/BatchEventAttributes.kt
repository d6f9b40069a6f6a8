/*
 * Stand-in for Batch's event attributes (batch-sdk is not served): named string, boolean and
 * integer values attached to a tracked event.
 */
package com.batch.android

class BatchEventAttributes {
    private val values = LinkedHashMap<String, Any>()

    fun put(key: String, value: String): BatchEventAttributes = apply { values[key] = value }
    fun put(key: String, value: Boolean): BatchEventAttributes = apply { values[key] = value }
    fun put(key: String, value: Int): BatchEventAttributes = apply { values[key] = value }

    fun toMap(): Map<String, Any> = values.toMap()
}
