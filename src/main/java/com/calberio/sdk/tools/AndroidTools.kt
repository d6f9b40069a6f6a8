/*
 * Device measures that screens need before they can measure them themselves. The status bar
 * height is read from the window insets by the main activity as soon as they are known, and read
 * back by the navigation chrome (app bar padding) and by full-screen map screens.
 */
package com.calberio.sdk.tools

object AndroidTools {
    /**
     * Status bar height in pixels; 0 until the main activity has received the window insets.
     */
    @JvmStatic
    var statusBarHeight: Int = 0
}
