/*
 * The DSL shared by the view-binding and data-binding delegate builders: which items a delegate
 * handles, how its binding is inflated, how an item fills it, and the listeners set once per
 * holder (given a supplier of the holder's current item).
 */
package com.calberio.core.util.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

@DslMarker
annotation class AdapterBuilderMarker

@AdapterBuilderMarker
interface BaseAdapterBuilder<I : T, T : Any, B : ViewBinding> {
    fun whenViewMatches(matcher: (T) -> Boolean)
    fun bindBinding(bind: (inflater: LayoutInflater, root: ViewGroup) -> B)
    fun bindLayout(item: (item: I, binding: B, payloads: List<Any>) -> Unit)
    fun bindEvents(bind: (eventItem: () -> I, binding: B) -> Unit)
}
