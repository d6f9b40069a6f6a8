/*
 * Holds one form field's text in an observable the UI can bind to, and checks it against a regex
 * when validate is called. hasError always holds a string resource id, with form_empty_error
 * meaning no error. validate sets it, and any later change to content resets it, so the message
 * clears as soon as the user types.
 */
package com.calberio.authentication.ui.common.views

import androidx.annotation.StringRes
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.calberio.authentication.R

/** FormItem is a helper class to store the form data
 * */

/**
 * This is the base class of all the FormItem classes
 * It requires the Hint for the UI
 */
open class FormItem(
    open val isRequired: Boolean = true,
    val regex: Regex = Regex(".*\\S.*"), // default regex requires at least one non-blank character
    val content: ObservableField<String> = ObservableField(""),
    @StringRes val error: Int = com.calberio.core.R.string.error_field_required,
    @StringRes open val hint: Int,
    open val hasError: ObservableInt = ObservableInt(R.string.form_empty_error)
) {
    /**
     * Reads always come from content, so the backing field is written but never read.
     */
    open var data: String = ""
        get() = content.get() ?: ""
        set(value) {
            field = value
            content.set(value)
        }

    init {
        // Close error message as soon as you've changed
        content.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                hasError.set(R.string.form_empty_error)
            }
        })
    }

    open fun validate(): Boolean {
        // Optional fields pass and leave hasError unchanged.
        if (!isRequired) return true
        val isValid = regex.matches(data)
        hasError.set(
            when {
                // Emptiness is checked before the regex, so an empty value shows the required
                // message rather than error. A value of only spaces fails the default regex and
                // shows error.
                content.get().isNullOrEmpty() -> com.calberio.core.R.string.error_field_required
                !isValid -> error
                else -> R.string.form_empty_error // No error message
            }
        )
        return isValid
    }
}
