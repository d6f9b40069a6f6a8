/*
 * A piece of work attached to a BaseActivity that follows its lifecycle: it is told of each
 * CREATE, START, RESUME and DESTROY, in the order the behaviours were added.
 */
package com.`is`.android.views.base

fun interface BaseActivityBehaviour {
    fun onActivityEvent(state: BaseActivityState)
}
