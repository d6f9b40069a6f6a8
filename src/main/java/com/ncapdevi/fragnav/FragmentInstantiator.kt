/*
 * Builds a fragment from its class when it cannot be built through a no-argument constructor,
 * for example from the dependency container.
 */
package com.ncapdevi.fragnav

import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

fun interface FragmentInstantiator {
    fun instantiate(fragmentClass: KClass<out Fragment>): Fragment?
}
