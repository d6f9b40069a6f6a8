/*
 * One charging point (EVSE) of a charging station as its row shows it: its name, its status (a
 * string resource) in the status colour, and what it can do (string resources of its capabilities).
 */
package com.calberio.model.core.data.serveractionsviews.chargingstationdetail

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

data class DockItem(
    val id: String,
    val name: String,
    @StringRes val status: Int,
    @ColorRes val statusColor: Int,
    val capabilities: Set<Int>
)
