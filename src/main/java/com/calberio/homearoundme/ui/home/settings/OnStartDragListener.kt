/*
 * Lets a row of the home card settings list ask its screen to start dragging it: the enabled
 * rows call onStartDrag when their reorder handle is pressed, and the screen hands the holder to
 * its ItemTouchHelper.
 */
package com.calberio.homearoundme.ui.home.settings

import androidx.recyclerview.widget.RecyclerView

interface OnStartDragListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder?)
}
