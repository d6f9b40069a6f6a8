/*
 * Small builder of Material alert dialogs used across the app: title and message (text or
 * resource), a custom view, cancelability, up to three buttons and an item list, each button
 * handler receiving the dialog. build() creates the dialog, show() creates and shows it. The
 * setXxx functions and the properties are two spellings of the same settings (Kotlin callers use
 * both, Java callers the functions).
 */
package com.calberio.design.tools

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class AlertBuilder<out D : DialogInterface>(
    val ctx: Context,
    @StyleRes themeResId: Int = 0,
) {
    private val builder: AlertDialog.Builder =
        if (themeResId == 0) MaterialAlertDialogBuilder(ctx) else MaterialAlertDialogBuilder(ctx, themeResId)

    private var _title: CharSequence? = null
    private var _message: CharSequence? = null
    private var _customView: View? = null
    private var _cancelable: Boolean = true

    var title: CharSequence?
        get() = _title
        @JvmName("assignTitle") set(value) = setTitle(value)

    var titleResource: Int
        @Deprecated("Write only", level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException()
        @JvmName("assignTitleResource") set(value) = setTitleResource(value)

    var message: CharSequence?
        get() = _message
        @JvmName("assignMessage") set(value) = setMessage(value)

    var messageResource: Int
        @Deprecated("Write only", level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException()
        @JvmName("assignMessageResource") set(value) = setMessageResource(value)

    var customView: View?
        get() = _customView
        @JvmName("assignCustomView") set(value) { value?.let(::setCustomView) }

    var isCancelable: Boolean
        get() = _cancelable
        @JvmName("assignCancelable") set(value) = setCancelable(value)

    fun setTitle(title: CharSequence?) {
        _title = title
        builder.setTitle(title)
    }

    fun setTitleResource(@StringRes title: Int) = setTitle(ctx.getText(title))

    fun setMessage(message: CharSequence?) {
        _message = message
        builder.setMessage(message)
    }

    fun setMessageResource(@StringRes message: Int) = setMessage(ctx.getText(message))

    fun setCustomView(view: View) {
        _customView = view
        builder.setView(view)
    }

    fun setCancelable(cancelable: Boolean) {
        _cancelable = cancelable
        builder.setCancelable(cancelable)
    }

    fun positiveButton(@StringRes buttonText: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun positiveButton(buttonText: CharSequence, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(@StringRes buttonText: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    /** A list of items; the handler gets the dialog and the tapped index. */
    fun items(items: List<CharSequence>, onItemSelected: (dialog: DialogInterface, index: Int) -> Unit) {
        builder.setItems(items.toTypedArray()) { dialog, which -> onItemSelected(dialog, which) }
    }

    /** A list of items shown by toString; the handler gets the dialog, the item and its index. */
    fun <T> items(items: List<T>, onItemSelected: (dialog: DialogInterface, item: T, index: Int) -> Unit) {
        builder.setItems(items.map { it.toString() }.toTypedArray()) { dialog, which ->
            onItemSelected(dialog, items[which], which)
        }
    }

    /** A list with one checked item (none for -1); the handler gets the dialog and the tapped index. */
    fun singleChoiceItems(items: List<CharSequence>, checkedIndex: Int, onItemSelected: (dialog: DialogInterface, index: Int) -> Unit) {
        builder.setSingleChoiceItems(items.toTypedArray(), checkedIndex) { dialog, which -> onItemSelected(dialog, which) }
    }

    @Suppress("UNCHECKED_CAST")
    fun build(): D = builder.create() as D

    fun show(): D = build().also { (it as AlertDialog).show() }
}
