/*
 * Small helpers shared by the app's screens: the keyboard, the look of options-menu items
 * (their icons take the toolbar's foreground colour) and dp to pixel conversion.
 */
package com.`is`.android.tools

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.MenuItem
import com.calberio.sdk.tools.KeyboardTools
import com.`is`.android.sharedextensions.getThemeColor

object Tools {

    @JvmStatic
    fun hideKeyboard(activity: Activity?) = KeyboardTools.hideKeyboard(activity)

    /** Tints the item's icon with the theme's toolbar foreground colour. */
    @JvmStatic
    fun configureMenuItem(context: Context, item: MenuItem) {
        val color = context.getThemeColor(com.calberio.design.R.attr.toolbarForegroundColor)
        item.icon = item.icon?.mutate()?.apply { setTint(color) }
    }

    /** [dp] in pixels at the screen density of [context] (the system's when context is null). */
    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context?): Float {
        val metrics = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
    }
}
