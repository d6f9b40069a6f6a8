/*
 * Device measures that screens need before they can measure them themselves: the height of the
 * status bar, first read from the system resources, then set by the main activity from the window
 * insets as soon as they are known. The navigation chrome and full-screen map screens read it.
 */
package com.calberio.sdk.tools

import android.content.res.Resources

object AndroidTools {
    /** Status bar height in pixels. */
    @JvmStatic
    var statusBarHeight: Int = systemStatusBarHeight()

    private fun systemStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
