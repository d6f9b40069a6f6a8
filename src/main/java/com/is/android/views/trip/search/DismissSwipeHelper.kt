/*
 * Swipe-to-dismiss for a list of recent searches: a row the adapter accepts can be swiped left or
 * right, and once swiped out the adapter drops it. While a row slides, a red band fills the space
 * it leaves; setUpAnimationDecoratorHelper also fills the gap the rows below close while they move
 * up, so that the list does not flash its background.
 */
package com.`is`.android.views.trip.search

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.`is`.android.R

class DismissSwipeHelper(
    context: Context,
    private val adapter: DismissibleAdapter
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    /** The list rows that can be swiped away and what happens once one is. */
    interface DismissibleAdapter {
        fun isDismissible(position: Int): Boolean
        fun onItemDismissed(position: Int)
    }

    private val background = ColorDrawable(ContextCompat.getColor(context, R.color.schedules_swipe_dismiss_background))

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (adapter.isDismissible(viewHolder.bindingAdapterPosition)) super.getSwipeDirs(recyclerView, viewHolder) else 0

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onItemDismissed(viewHolder.bindingAdapterPosition)
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val item = viewHolder.itemView
        if (viewHolder.bindingAdapterPosition != RecyclerView.NO_POSITION && dX != 0f) {
            if (dX > 0) background.setBounds(item.left, item.top, item.left + dX.toInt(), item.bottom)
            else background.setBounds(item.right + dX.toInt(), item.top, item.right, item.bottom)
            background.draw(c)
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    /**
     * While the rows below a dismissed one move up, the band is drawn between the last row that
     * stays above and the first row coming up.
     */
    fun setUpAnimationDecoratorHelper(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val animator = parent.itemAnimator ?: return
                if (!animator.isRunning) return
                var lastDown: android.view.View? = null
                var firstUp: android.view.View? = null
                for (i in 0 until parent.childCount) {
                    val child = parent.getChildAt(i)
                    if (child.translationY < 0) lastDown = child
                    else if (child.translationY > 0 && firstUp == null) firstUp = child
                }
                val top = when {
                    lastDown != null && firstUp != null -> lastDown.bottom + lastDown.translationY.toInt()
                    lastDown != null -> lastDown.bottom + lastDown.translationY.toInt()
                    firstUp != null -> firstUp.top
                    else -> return
                }
                val bottom = when {
                    lastDown != null && firstUp != null -> firstUp.top + firstUp.translationY.toInt()
                    lastDown != null -> lastDown.bottom
                    else -> firstUp!!.top + firstUp.translationY.toInt()
                }
                if (bottom <= top) return
                background.setBounds(0, top, parent.width, bottom)
                background.draw(c)
            }
        })
    }

}
