/*
 * Asked by a tab history strategy to bring another tab to the front, for example when back is
 * pressed on the root of a tab and the history names an earlier tab. The host decides how: the
 * NavController selects the bottom bar item, whose listener then navigates to that root.
 */
package com.ncapdevi.fragnav.fragnavcontroller

fun interface FragNavSwitchController {
    fun switchTab(
        index: Int,
        transactionOptions: FragNavTransactionOptions?,
    )
}
