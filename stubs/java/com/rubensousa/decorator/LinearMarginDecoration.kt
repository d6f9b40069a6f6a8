/*
 * Stand-in for the RecyclerView decorators library (com.rubensousa:decorator, not served): the
 * margin decoration of a linear list. createVertical gives every item the margin below it and the
 * first item the same margin above it, so the items stand apart by that margin; create adds it
 * on both sides too.
 */
package com.rubensousa.decorator

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LinearMarginDecoration private constructor(
    private val topMargin: Int,
    private val bottomMargin: Int,
    private val sideMargin: Int = 0,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.top = if (position == 0) topMargin else 0
        outRect.bottom = bottomMargin
        outRect.left = sideMargin
        outRect.right = sideMargin
    }

    companion object {
        @JvmStatic
        fun createVertical(verticalMargin: Int): LinearMarginDecoration =
            LinearMarginDecoration(verticalMargin, verticalMargin)

        /** The same margin on every side of each item (above the first one only). */
        @JvmStatic
        fun create(margin: Int): LinearMarginDecoration = LinearMarginDecoration(margin, margin, margin)
    }
}
