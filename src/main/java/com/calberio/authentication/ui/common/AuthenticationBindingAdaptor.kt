/*
 * The binding adapters of the account layouts: a form field's error (a string resource, where
 * form_empty_error means none) shown on its input layout, and the last request's error shown on
 * the form's error line (its message resource, else the server's message), hidden when there is
 * none.
 */
package com.calberio.authentication.ui.common

import android.view.View
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.calberio.authentication.R
import com.google.android.material.textfield.TextInputLayout

object AuthenticationBindingAdaptor {

    @JvmStatic
    @BindingAdapter("errorMessage")
    fun setErrorMessage(layout: TextInputLayout, error: Int) {
        layout.error = if (error == 0 || error == R.string.form_empty_error) null else layout.context.getString(error)
    }

    @JvmStatic
    @BindingAdapter("inputMode")
    fun setInputMode(view: TextView, error: AuthenticationError?) {
        view.visibility = if (error == null) View.GONE else View.VISIBLE
        view.text = error?.messageRes?.let { view.context.getString(it) } ?: error?.message
    }
}
