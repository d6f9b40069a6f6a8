/*
 * Stand-in for MultiStateView (com.kennyc.view, not served): a frame that shows one of its states at a
 * time. Its children say which state they are by their tag ("msv_loading", "msv_error", "msv_empty"); the
 * other children are the content. setViewState shows the children of that state and hides the rest.
 */
package com.kennyc.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class MultiStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    enum class ViewState { CONTENT, LOADING, ERROR, EMPTY }

    var viewState: ViewState = ViewState.CONTENT
        set(value) {
            field = value
            show()
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        show()
    }

    private fun stateOf(child: View): ViewState = when (child.tag) {
        "msv_loading" -> ViewState.LOADING
        "msv_error" -> ViewState.ERROR
        "msv_empty" -> ViewState.EMPTY
        else -> ViewState.CONTENT
    }

    private fun show() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = if (stateOf(child) == viewState) View.VISIBLE else View.GONE
        }
    }
}
