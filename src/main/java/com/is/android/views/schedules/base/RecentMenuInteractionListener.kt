/*
 * Told when the user chooses to remove a recent row from a schedules list: the row's view and its
 * position in the adapter.
 */
package com.`is`.android.views.schedules.base

import android.view.View

interface RecentMenuInteractionListener {
    fun onRemoveRecentClick(view: View, adapterPosition: Int)
}
