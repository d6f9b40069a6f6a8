/*
 * Parses a string into one of three call contexts, giving null for null or unknown names.
 */
package com.calberio.core.data.actions

enum class CallContext {
    ROADMAP,
    AROUND,
    SHORTCUT;

    companion object {
        fun valueOfOrNull(from: String?): CallContext? {
            return runCatching { from?.let(::valueOf) }.getOrNull()
        }
    }
}
