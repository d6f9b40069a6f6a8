/*
 * Zero-argument click callback that forwards to the widget's onMoreActionClicked with the captured
 * NavigationFragment.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import com.ncapdevi.fragnav.NavigationFragment

private class MoreActionClick(private val widget: FavoriteBikeStationWidget, private val fragment: NavigationFragment) : () -> Unit {
    override fun invoke() {
        widget.onMoreActionClicked(fragment)
    }
}
