/*
 * Opens the menu of a schedules row (long press): the row's view and its position in the adapter.
 */
package com.`is`.android.views.schedules.base

import android.view.View

fun interface MenuClickListener {
    fun onMenuClick(v: View, adapterPosition: Int)
}
