/*
 * Smooth scroll of the search results list to a target row, which it brings to the top of the
 * list.
 */
package com.calberio.search.ui

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class SearchScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int = SNAP_TO_START
}
