/*
 * The thin line drawn between the rows of a ticketing list (the purchase summary's saved cards):
 * the platform's list divider, below every row but the last.
 */
package com.calberio.android.mticket.commons.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration(context: Context) :
    androidx.recyclerview.widget.DividerItemDecoration(context, VERTICAL) {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // No line under the last row: the card's edge closes the list.
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) outRect.setEmpty()
        else super.getItemOffsets(outRect, view, parent, state)
    }
}
