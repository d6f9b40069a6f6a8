/*
 * Stands in a tab screen for a page that this app does not offer: it says so, in place of the
 * page's content.
 */
package com.`is`.android.views.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.`is`.android.R

class NotImplementedFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            setText(R.string.othermodes_not_implemented)
        }
}
