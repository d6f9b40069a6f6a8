/*
 * Base of the screens built on a view binding and a view model: the subclass inflates its binding
 * in onCreateView and gives its view model; once the view exists, a data binding gets the view
 * model (its viewModel variable) and the view's lifecycle, then registerUI runs with the view
 * model as receiver to observe it. title, when given, is the toolbar title; hasOption turns the
 * options menu on. The views of botPaddingViews get the bottom bar's height as bottom padding;
 * appBarLayout is the host's app bar (null outside a navigation host that has one);
 * viewLifecyclePost(Delayed) run a block later, only while the screen's view still exists.
 */
package com.calberio.core.util

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import com.google.android.material.appbar.AppBarLayout
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding
import com.calberio.core.BR
import com.ncapdevi.fragnav.NavControllerOwner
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
        (binding as? ViewDataBinding)?.let {
            it.lifecycleOwner = viewLifecycleOwner
            it.setVariable(BR.viewModel, viewModel)
        }
        viewModel.registerUI()
    }

    open val botPaddingViews: List<View>
        get() = emptyList()

    val appBarLayout: AppBarLayout?
        get() = (activity as? NavControllerOwner)?.navController?.appBarLayout

    override fun bottomHeightSet(height: Int) {
        super.bottomHeightSet(height)
        botPaddingViews.forEach { it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, height) }
    }

    /**
     * Runs [block] on [view] after its next layout pass, if this screen's view is still alive
     * then.
     */
    fun <T : View> viewLifecyclePost(view: T, block: T.() -> Unit) {
        view.post { if (isViewAlive()) view.block() }
    }

    /** Runs [block] after [delayMillis], if this screen's view is still alive then. */
    fun viewLifecyclePostDelayed(delayMillis: Long, block: () -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed({ if (isViewAlive()) block() }, delayMillis)
    }

    private fun isViewAlive(): Boolean =
        view != null && viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)

    override fun hasToolbar(): ToolbarOptions? =
        title?.let { ToolbarOptions(title = getString(it)) } ?: super.hasToolbar()
}
