/*
 * Assembles a list adapter from delegate builders: each withView (view binding) or withDataView
 * (data binding) adds one row type, diffCallback says how rows are compared, and build gives an
 * AsyncListDifferDelegationAdapter whose delegates read the adapter's current items. Delegates are
 * asked in the order they were added, so the first whose matcher accepts an item draws it.
 */
package com.calberio.core.util.adapters

import android.view.LayoutInflater
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

@AdapterBuilderMarker
class AdapterBuilder<T : Any> {

    private var diffCallback: DiffUtil.ItemCallback<T> = DiffCallback()
    private val delegates = mutableListOf<(LayoutInflater, () -> List<T>) -> com.hannesdorfmann.adapterdelegates4.AdapterDelegate<List<T>>>()

    fun diffCallback(callback: DiffUtil.ItemCallback<T>): AdapterBuilder<T> = apply { diffCallback = callback }

    fun <I : T, B : ViewBinding> withView(builder: AdapterDelegateBuilder<I, T, B>): AdapterBuilder<T> = apply {
        @Suppress("DEPRECATION")
        delegates += { inflater, items -> builder.build(inflater, items) }
    }

    fun <I : T, B : ViewDataBinding> withDataView(builder: AdapterDelegateDataBuilder<I, T, B>): AdapterBuilder<T> = apply {
        delegates += { inflater, items -> builder.build(inflater, items) }
    }

    fun build(inflater: LayoutInflater): AsyncListDifferDelegationAdapter<T> {
        lateinit var adapter: AsyncListDifferDelegationAdapter<T>
        val manager = AdapterDelegatesManager<List<T>>()
        delegates.forEach { manager.addDelegate(it(inflater) { adapter.items.orEmpty() }) }
        adapter = AsyncListDifferDelegationAdapter(diffCallback, manager)
        return adapter
    }
}
