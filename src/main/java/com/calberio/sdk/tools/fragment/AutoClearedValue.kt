/*
 * A fragment property that lives as long as the fragment's view: it is dropped when the view is
 * destroyed, so adapters and bindings do not leak. Reading it without a value either creates it
 * with the given initializer (again after each view) or throws IllegalStateException.
 */
package com.calberio.sdk.tools.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class AutoClearedValue<T : Any>(
    private val initializer: (() -> T)? = null
) : ReadWriteProperty<Fragment, T> {

    private var value: T? = null
    private var observing = false

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        value?.let { return it }
        val created = initializer?.invoke()
            ?: throw IllegalStateException("${property.name} is read while the view is not available")
        setValue(thisRef, property, created)
        return created
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        clearWithTheView(thisRef)
        this.value = value
    }

    private fun clearWithTheView(fragment: Fragment) {
        if (observing) return
        observing = true
        fragment.viewLifecycleOwnerLiveData.observe(fragment) { owner ->
            owner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    value = null
                }
            })
        }
    }
}

fun <T : Any> Fragment.autoClearedValue(initializer: (() -> T)? = null): AutoClearedValue<T> =
    AutoClearedValue(initializer)
