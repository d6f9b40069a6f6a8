/*
 * Tells which page of a horizontally paged RecyclerView is selected: once a scroll settles, the
 * page the snap helper put in view is reported, when it changed.
 */
package com.`is`.android.views.guiding.steps.view.pager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewPagerScrollListener(private val listener: OnRecyclerViewPageSelectedListener) : RecyclerView.OnScrollListener() {

    interface OnRecyclerViewPageSelectedListener {
        fun onPageSelected(position: Int)
    }

    private var lastPosition = RecyclerView.NO_POSITION

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val position = layoutManager.findFirstCompletelyVisibleItemPosition().takeIf { it != RecyclerView.NO_POSITION }
            ?: layoutManager.findFirstVisibleItemPosition()
        if (position != RecyclerView.NO_POSITION && position != lastPosition) {
            lastPosition = position
            listener.onPageSelected(position)
        }
    }
}
