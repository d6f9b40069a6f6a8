/*
 * Facts about the device screen that layouts need: the height of the status bar, read from the
 * system resources.
 */
package com.calberio.sdk.tools

import android.content.res.Resources

object AndroidTools {
    @JvmStatic
    val statusBarHeight: Int
        get() {
            val resources = Resources.getSystem()
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) resources.getDimensionPixelSize(id) else 0
        }
}
