/*
 * Shows and hides the soft keyboard. An instance serves one screen (an activity, or a fragment's
 * activity): showKeyboard focuses a field and opens the keyboard on it, hideKeyboard closes it for
 * a view (or the screen's focused view) and clears that focus. hideKeyboard(activity) does the
 * same for any activity, e.g. when a list item is picked after typing a search.
 */
package com.calberio.sdk.tools

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

class KeyboardTools private constructor(private val activity: () -> Activity?) {

    constructor(activity: Activity) : this({ activity })

    constructor(fragment: Fragment) : this({ fragment.activity })

    fun showKeyboard(view: View) {
        view.requestFocus()
        manager(view.context)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(view: View?) {
        val target = view ?: activity()?.currentFocus ?: activity()?.window?.decorView ?: return
        manager(target.context)?.hideSoftInputFromWindow(target.windowToken, 0)
        target.clearFocus()
    }

    companion object {
        private fun manager(context: Context) =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

        @JvmStatic
        fun hideKeyboard(activity: Activity?) {
            activity ?: return
            KeyboardTools(activity).hideKeyboard(null)
        }
    }
}
