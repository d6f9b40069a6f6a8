/*
 * A page that only says what went wrong, for a screen that could not be built (a tab whose screen
 * is not in the app, for example): the message given to newInstance, centred.
 */
package com.calberio.core.ui.generic

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.ncapdevi.fragnav.NavigationFragment

class GenericErrorFragment : NavigationFragment(false) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            text = arguments?.getString(ARG_MESSAGE).orEmpty()
        }

    companion object {
        private const val ARG_MESSAGE = "generic_error_message"

        fun newInstance(message: String) = GenericErrorFragment().apply { arguments = bundleOf(ARG_MESSAGE to message) }
    }
}
