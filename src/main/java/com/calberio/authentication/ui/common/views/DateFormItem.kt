/*
 * A date field of the account forms (the birth date): the date picked, shown in the field as
 * dd/MM/yyyy; required when the network asks for it.
 */
package com.calberio.authentication.ui.common.views

import androidx.annotation.StringRes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateFormItem(required: Boolean, @StringRes hint: Int) : FormItem(isRequired = required, hint = hint) {
    var date: Date? = null
        set(value) {
            field = value
            content.set(value?.let { SimpleDateFormat(DISPLAY, Locale.getDefault()).format(it) }.orEmpty())
        }

    private companion object {
        const val DISPLAY = "dd/MM/yyyy"
    }
}
