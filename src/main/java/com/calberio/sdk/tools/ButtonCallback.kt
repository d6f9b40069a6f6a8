/*
 * The click handler a data-bound layout calls for its button (the wallet's bottom button).
 */
package com.calberio.sdk.tools

import android.view.View

fun interface ButtonCallback {
    fun onClick(view: View)
}
