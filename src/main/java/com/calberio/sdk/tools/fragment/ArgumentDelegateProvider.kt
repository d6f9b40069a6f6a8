/*
 * Works like ArgumentInlineProvider but also holds a Bundle extension that yields the arguments;
 * calling invoke on this class itself always throws NullPointerException.
 */
package com.calberio.sdk.tools.fragment

import android.os.Bundle
import kotlin.reflect.KProperty

class ArgumentDelegateProvider(
    private val arguments: Bundle.() -> Bundle?,
    private val reference: Any?,
    private val customKey: String?,
    private val property: KProperty<*>
) : () -> Any? {
    // Template of a reified inline call: only its inlined copies can resolve the argument type.
    override fun invoke(): Any? = throw NullPointerException()
}
