/*
 * RecyclerView decorators' linear divider (com.rubensousa:decorator, not served): a line of the
 * given colour and thickness drawn under every row of a vertical list but the last (or, given a
 * lookup, under the rows it accepts; under the last one too when asked), with the space for it kept below the row.
 */
package com.rubensousa.decorator

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

class LinearDividerDecoration private constructor(
    @ColorInt color: Int,
    private val size: Int,
    private val lookup: DecorationLookup?,
    private val addAfterLastPosition: Boolean = false,
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color; style = Paint.Style.FILL }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (applies(parent, view)) size else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!applies(parent, child)) continue
            val top = child.bottom.toFloat() + child.translationY
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + size, paint)
        }
    }

    private fun applies(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position !in 0 until count) return false
        return lookup?.shouldApplyDecoration(parent.getChildViewHolder(view), count) ?: (addAfterLastPosition || position < count - 1)
    }

    companion object {
        fun create(@ColorInt color: Int, size: Int, lookup: DecorationLookup? = null, addAfterLastPosition: Boolean = false): LinearDividerDecoration =
            LinearDividerDecoration(color, size, lookup, addAfterLastPosition)
    }
}
