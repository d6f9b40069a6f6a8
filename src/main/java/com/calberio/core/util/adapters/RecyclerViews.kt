/*
 * Keeps a list scrolled to its top when its adapter gets new or moved rows (for example when a
 * search's results change), so the first result is the one in view.
 */
package com.calberio.core.util.adapters

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.Adapter<*>.scrollToTopWhenItemsChanges(recyclerView: RecyclerView) {
    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = recyclerView.scrollToPosition(0)
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = recyclerView.scrollToPosition(0)
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = recyclerView.scrollToPosition(0)
    })
}
