/*
 * Base of the screens built on a view binding and a view model: the subclass inflates its binding
 * in onCreateView and gives its view model; once the view exists, registerUI runs with the view
 * model as receiver to observe it. title, when given, is the toolbar title; hasOption turns the
 * options menu on.
 */
package com.calberio.core.util

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions

abstract class CoreFragment<B : ViewBinding, VM : ViewModel>(
    private val hasOption: Boolean = false,
    @StringRes private val title: Int? = null,
) : NavigationFragment() {

    lateinit var binding: B

    abstract val viewModel: VM

    /**
     * Observes the view model; runs once per view, after onViewCreated of this class.
     */
    open fun VM.registerUI() = Unit

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(hasOption)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.registerUI()
    }

    override fun hasToolbar(): ToolbarOptions? =
        title?.let { ToolbarOptions(title = getString(it)) } ?: super.hasToolbar()
}
