/*
 * A thin divider line under every row of a vertical list but the last, inset by the list's
 * padding, in the theme's list divider (a one-pixel grey line when the theme has none).
 */
package com.`is`.android.components.itemdecoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a divider under each row of a vertical list except the last, inset by the list's left and
 * right padding. getItemOffsets reserves thickness pixels below those rows and onDraw paints into
 * that gap, so both use the same row test and thickness.
 */
class SimpleDividerItemDecoration(context: Context?) : RecyclerView.ItemDecoration() {

    /**
     * The theme's listDivider when a context is given and the theme sets one, else light grey; the
     * attributes are recycled even if reading fails.
     */
    private val divider: Drawable = context?.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))?.let { attrs ->
        try {
            attrs.getDrawable(0)
        } finally {
            attrs.recycle()
        }
    } ?: ColorDrawable(Color.LTGRAY)

    /**
     * A ColorDrawable reports an intrinsic height of -1, so the grey fallback is one pixel thick.
     */
    private val thickness: Int get() = divider.intrinsicHeight.takeIf { it > 0 } ?: 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // With 5 items, last is 4, so positions 0 to 3 get the gap; NO_POSITION (-1) and an empty
        // adapter get none.
        outRect.set(0, 0, 0, if (position in 0 until last) thickness else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) !in 0 until last) continue
            // Adding translationY keeps the divider under a row while it animates.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin + child.translationY.toInt()
            divider.setBounds(left, top, right, top + thickness)
            divider.draw(c)
        }
    }
}
