/*
 * Shows a short toast from a string resource or a text.
 */
package com.`is`.android.sharedextensions

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

@JvmOverloads
fun Context.toast(@StringRes message: Int, duration: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, message, duration).show()

fun Context.toast(message: CharSequence, duration: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, message, duration).show()
