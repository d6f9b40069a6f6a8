/*
 * Function object that holds a receiver reference, an optional custom key and a property; calling
 * invoke on this class itself always throws NullPointerException.
 */
package com.calberio.sdk.tools.fragment

import kotlin.reflect.KProperty

class ArgumentInlineProvider(
    private val reference: Any?,
    private val customKey: String?,
    private val property: KProperty<*>
) : () -> Any? {
    // Template of a reified inline call: only its inlined copies can resolve the argument type.
    override fun invoke(): Any? = throw NullPointerException()
}
