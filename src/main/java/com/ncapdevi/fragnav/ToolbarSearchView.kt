/*
 * Shows a search bar inside the controller's collapsing toolbar layout and removes it again.
 * setToolbarSearchView wires the bound views, adds the root after the layout's existing children,
 * then either focuses the field at once or plays a circular reveal and focuses it when that ends.
 * hideToolbarSearchView clears the text, hides the keyboard and removes the root, either directly
 * or after the reverse reveal. Both do nothing without a collapsing toolbar layout, and the
 * animated paths need the binding root to be a CircularRevealFrameLayout.
 */
package com.ncapdevi.fragnav

import android.animation.Animator
import android.animation.AnimatorSet
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.circularreveal.CircularRevealCompat
import com.google.android.material.circularreveal.CircularRevealFrameLayout
import com.`is`.android.sharedextensions.dp2px
import com.ncapdevi.fragnav.databinding.ToolbarSearchBinding
import kotlin.math.hypot

fun NavController.setToolbarSearchView(
    searchBinding: ToolbarSearchBinding,
    searchListener: (CharSequence) -> Unit,
    searchAlwaysVisible: Boolean,
    navigationClickListener: View.OnClickListener? = null,
) {
    // Without a collapsing toolbar layout there is nowhere to host the search bar, so nothing is
    // configured.
    val toolbarLayout = this.collapsingToolbarLayout ?: return
    val view = searchBinding.root
    val params = CollapsingToolbarLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    val dp4px = activity.dp2px(4)
    // Only the left and right margins are set, to dp2px(4) each, while the default top and bottom
    // margins are kept.
    params.setMargins(dp4px, params.topMargin, dp4px, params.bottomMargin)
    params.gravity = Gravity.CENTER_VERTICAL
    view.layoutParams = params
    searchBinding.backButton.setOnClickListener { view ->
        if (searchAlwaysVisible) {
            navigationClickListener?.onClick(view)
        } else {
            // When the bar is not permanent, back closes it on the animated path, because false is
            // passed as searchAlwaysVisible.
            hideToolbarSearchView(searchBinding, false)
        }
    }
    searchBinding.clear.visibility = View.GONE
    searchBinding.clear.setOnClickListener {
        // Emptying the field goes through onTextChanged, which reports an empty query to
        // searchListener and hides this button again.
        searchBinding.searchEditText.setText("")
    }
    // The watcher of an earlier call is kept in the field's tag and removed first, so each query
    // is reported once, to the latest listener.
    (searchBinding.searchEditText.tag as? TextWatcher)?.let {
        searchBinding.searchEditText.removeTextChangedListener(it)
    }
    val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            searchListener(s.toString())
            // The clear button is shown only while there is text, and a null sequence counts as
            // length 0.
            searchBinding.clear.visibility = if ((s?.length ?: 0) > 0) View.VISIBLE else View.GONE
        }
    }
    searchBinding.searchEditText.addTextChangedListener(textWatcher)
    searchBinding.searchEditText.tag = textWatcher
    // The root is added only if it is not already a child, so calling this again does not attach
    // it a second time.
    if (toolbarLayout.indexOfChild(searchBinding.root) == -1) {
        toolbarLayout.addView(searchBinding.root, toolbarLayout.childCount)
    }

    if (searchAlwaysVisible) {
        requestSearchFocus(searchBinding)
    } else {
        // The cast fails at runtime if the binding root is not a CircularRevealFrameLayout.
        getCircularRevealAnimatorSet(searchBinding.root as CircularRevealFrameLayout, toolbarLayout, true).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Focus and the keyboard wait until the reveal has finished growing.
                    requestSearchFocus(searchBinding)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }
}

private fun requestSearchFocus(binding: ToolbarSearchBinding) {
    // The keyboard is requested through the insets controller, and if none is found for the field,
    // only focus is requested.
    ViewCompat.getWindowInsetsController(binding.searchEditText)?.show(WindowInsetsCompat.Type.ime())
    binding.searchEditText.requestFocus()
}

fun NavController.hideToolbarSearchView(binding: ToolbarSearchBinding?, searchAlwaysVisible: Boolean) {
    val toolbarLayout = this.collapsingToolbarLayout ?: return
    if (binding == null) return
    // A detached root means the bar is not on screen, so there is nothing to clear or animate.
    if (!binding.root.isAttachedToWindow) return
    // Clearing the text also fires the text watcher, so searchListener receives an empty query
    // before the bar goes away.
    binding.searchEditText.setText("")
    ViewCompat.getWindowInsetsController(binding.searchEditText)?.hide(WindowInsetsCompat.Type.ime())
    if (searchAlwaysVisible) {
        removeSearchView(this, binding)
    } else {
        getCircularRevealAnimatorSet(binding.root as CircularRevealFrameLayout, toolbarLayout, false).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // The root stays in the layout until the shrinking reveal ends, so it remains
                    // visible while the animation plays.
                    removeSearchView(this@hideToolbarSearchView, binding)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }
}

private fun removeSearchView(controller: NavController, binding: ToolbarSearchBinding) {
    controller.collapsingToolbarLayout?.removeView(binding.root)
}

private fun getCircularRevealAnimatorSet(layout: CircularRevealFrameLayout, parent: View, isShowingView: Boolean): AnimatorSet {
    // The circle is centred dp2px(28) in from the parent's right edge and at half its height, with
    // radius hypot(width, height/2). For example, a 1080 by 200 parent gives hypot(1080, 100) ≈
    // 1084.6, which reaches every corner from that centre.
    val cx = parent.width - layout.context.dp2px(28).toFloat()
    val cy = (parent.height / 2).toFloat()
    val finalRadius = hypot(parent.width.toDouble(), (parent.height / 2).toDouble()).toFloat()
    val anim = if (isShowingView) {
        CircularRevealCompat.createCircularReveal(layout, cx, cy, 0F, finalRadius)
    } else {
        CircularRevealCompat.createCircularReveal(layout, cx, cy, finalRadius, 0F)
    }

    return AnimatorSet().apply {
        // The set carries CircularRevealCompat's listener for this layout and plays the single
        // reveal over 300 ms.
        addListener(CircularRevealCompat.createCircularRevealListener(layout))
        playTogether(anim)
        duration = 300
    }
}
