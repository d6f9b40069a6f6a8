/*
 * Hides the soft keyboard of a screen, e.g. when a list item is picked after typing a search.
 */
package com.calberio.sdk.tools

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyboardTools {
    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        activity ?: return
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }
}
