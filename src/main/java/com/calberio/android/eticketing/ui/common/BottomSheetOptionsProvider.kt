/*
 * The options sheets of the ticketing screens: the portfolio's (validation history, travel guide)
 * and the catalogue's (order history, terms of sale), each entry opening its screen.
 */
package com.calberio.android.eticketing.ui.common

import android.content.Context
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuItem
import com.ncapdevi.fragnav.NavController

interface BottomSheetOptionsProvider {
    fun getPortfolioItems(context: Context, isUserAuthenticated: Boolean, navController: NavController): List<BottomSheetMenuItem>

    fun getProductsItems(context: Context, isUserAuthenticated: Boolean, navController: NavController): List<BottomSheetMenuItem>
}
