/*
 * RecyclerView decorators' lookup (com.rubensousa:decorator, not served): tells a decoration
 * whether to decorate a row, given its view holder and the number of rows.
 */
package com.rubensousa.decorator

import androidx.recyclerview.widget.RecyclerView

interface DecorationLookup {
    fun shouldApplyDecoration(viewHolder: RecyclerView.ViewHolder, itemCount: Int): Boolean
}
