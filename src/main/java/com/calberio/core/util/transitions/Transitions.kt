/*
 * Builds a transition listener from the callbacks a screen gives (start, end); without any
 * callback there is nothing to listen for and no listener.
 */
package com.calberio.core.util.transitions

import androidx.transition.Transition

fun transitionListener(
    onTransitionStart: (() -> Unit)? = null,
    onTransitionEnd: (() -> Unit)? = null,
): Transition.TransitionListener? {
    if (onTransitionStart == null && onTransitionEnd == null) return null
    return object : Transition.TransitionListener {
        override fun onTransitionStart(transition: Transition) {
            onTransitionStart?.invoke()
        }

        override fun onTransitionEnd(transition: Transition) {
            onTransitionEnd?.invoke()
        }

        override fun onTransitionCancel(transition: Transition) = Unit

        override fun onTransitionPause(transition: Transition) = Unit

        override fun onTransitionResume(transition: Transition) = Unit
    }
}
