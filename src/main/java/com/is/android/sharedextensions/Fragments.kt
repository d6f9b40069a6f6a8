/*
 * Whether a fragment's view exists and is at least started, so that work touching the view can
 * be skipped when it is not.
 */
package com.`is`.android.sharedextensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

fun Fragment.isViewStarted(): Boolean =
    view != null && viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
