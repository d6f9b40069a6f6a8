/*
 * Stand-in for the RecyclerView decorators library (com.rubensousa:decorator, not served): the
 * margin decoration of a linear list. createVertical gives every item the margin below it and the
 * first item the same margin above it, so the items stand apart by that margin.
 */
package com.rubensousa.decorator

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LinearMarginDecoration private constructor(
    private val topMargin: Int,
    private val bottomMargin: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.top = if (position == 0) topMargin else 0
        outRect.bottom = bottomMargin
    }

    companion object {
        @JvmStatic
        fun createVertical(verticalMargin: Int): LinearMarginDecoration =
            LinearMarginDecoration(verticalMargin, verticalMargin)
    }
}
