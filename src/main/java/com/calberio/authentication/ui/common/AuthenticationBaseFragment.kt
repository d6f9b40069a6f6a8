/*
 * Base of the account screens built on a data-binding layout and an account view model: the
 * layout is inflated through DataBindingUtil with the view's lifecycle, its viewModel variable is
 * the screen's view model, and registerUI runs with the view model as receiver once the view
 * exists. A screen built as a child (a page of the profile's pager) leaves the chrome to its
 * parent. hideKeyboard closes the keyboard; exitAuthenticationFlow leaves the account flow (back to
 * the screen that opened it).
 */
package com.calberio.authentication.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.calberio.authentication.BR
import com.calberio.sdk.tools.KeyboardTools
import com.ncapdevi.fragnav.NavigationFragment

abstract class AuthenticationBaseFragment<B : ViewDataBinding, VM : BaseViewModel>(
    @LayoutRes private val layoutId: Int,
    isChild: Boolean = false,
) : NavigationFragment(!isChild) {

    lateinit var binding: B

    abstract val viewModel: VM

    /** Observes the view model; runs once per view, after onViewCreated of this class. */
    open fun VM.registerUI() = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setVariable(BR.viewModel, viewModel)
        viewModel.registerUI()
    }

    fun hideKeyboard() {
        KeyboardTools.hideKeyboard(activity)
    }

    /** Leaves the account flow: back past its screens to the one that opened it. */
    fun exitAuthenticationFlow() {
        hideKeyboard()
        val navController = findNavController()
        // Every account screen stacked on top, this one included, is popped at once.
        var depth = 0
        while (navController.getFragmentAt(depth) is AuthenticationBaseFragment<*, *>) depth++
        navController.popFragments(depth)
    }
}
