/*
 * Base of the screens built on a data-binding layout and a view model: the layout is inflated
 * here, bound to the view's lifecycle, and the view model is then observed through registerUI
 * (as in CoreFragment). title, when given, is the toolbar title; hasOption turns the options menu
 * on.
 */
package com.calberio.core.util

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel

abstract class CoreDataFragment<B : ViewDataBinding, VM : ViewModel>(
    @LayoutRes private val layout: Int,
    hasOption: Boolean = false,
    @StringRes title: Int? = null,
) : CoreFragment<B, VM>(hasOption, title) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, layout, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }
}
