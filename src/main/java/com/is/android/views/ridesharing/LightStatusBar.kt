/*
 * Status bar icons of the carpooling screens: light icons over the coloured toolbar while the menu
 * shows (clearLightStatusBar), dark ones again over the app's light screens (setLightStatusBar).
 */
package com.`is`.android.views.ridesharing

import android.app.Activity
import androidx.core.view.WindowInsetsControllerCompat

fun clearLightStatusBar(activity: Activity) {
    WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = false
}

fun setLightStatusBar(activity: Activity) {
    WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = true
}
