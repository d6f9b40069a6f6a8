/*
 * Entry points of the alert builder: alert { } on a Context (optionally with a theme or a
 * message), on a Fragment (null when it has no context) and an indeterminate progress dialog. dp2px
 * converts density-independent pixels for the design views.
 */
package com.calberio.design.tools

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.util.TypedValue
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.annotation.StyleRes
import androidx.fragment.app.Fragment

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<AlertDialog> =
    AlertBuilder<AlertDialog>(this).apply(init)

fun Context.alert(@StyleRes themeResId: Int, init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<AlertDialog> =
    AlertBuilder<AlertDialog>(this, themeResId).apply(init)

/** An alert with message as its message, then the caller's settings (null: none). */
fun Context.alert(
    message: CharSequence?,
    init: (AlertBuilder<DialogInterface>.() -> Unit)? = null,
): AlertBuilder<DialogInterface> = AlertBuilder<DialogInterface>(this).apply {
    message?.let(::setMessage)
    init?.invoke(this)
}

fun Fragment.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface>? =
    context?.alert(init)

@Suppress("DEPRECATION")
fun Fragment.indeterminateProgressDialog(
    @StringRes message: Int? = null,
    @StringRes title: Int? = null,
    init: (ProgressDialog.() -> Unit)? = null,
): ProgressDialog = ProgressDialog(requireContext()).apply {
    isIndeterminate = true
    message?.let { setMessage(getString(it)) }
    title?.let { setTitle(getString(it)) }
    init?.invoke(this)
    show()
}

fun dp2px(context: Context, dp: Int): Int = dp2px(context, dp.toFloat())

fun dp2px(context: Context, dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
