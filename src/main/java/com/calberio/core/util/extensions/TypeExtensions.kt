/*
 * Casts a nullable value to reified type Y, or returns null otherwise.
 */
package com.calberio.core.util.extensions

inline fun <reified Y> Any?.maybeAs() : Y? {
    return if(this != null && this is Y) this else null
}
