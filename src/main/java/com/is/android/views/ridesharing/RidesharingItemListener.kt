/*
 * Told when a row of the carpooling menu is tapped, with the row's item.
 */
package com.`is`.android.views.ridesharing

import com.`is`.android.data.ridesharing.RidesharingItem

interface RidesharingItemListener {
    fun onItemClicked(item: RidesharingItem)
}
