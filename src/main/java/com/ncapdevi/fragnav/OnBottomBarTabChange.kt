/*
 * Told the index of the root screen that has just come to the front, so the host can mark the
 * matching bottom bar entry as selected.
 */
package com.ncapdevi.fragnav

fun interface OnBottomBarTabChange {
    fun onTabChange(index: Int)
}
