/*
 * Lets a feature run a server action without depending on the module that dispatches them: the
 * action, the fragment it was clicked in and the screen context are enough.
 */
package com.calberio.core.data.actions

import com.calberio.model.core.data.action.Action
import com.ncapdevi.fragnav.NavigationFragment

interface ActionInterop {

    /** Runs the action for the fragment and tags it with the screen context. */
    fun startAction(action: Action, fragment: NavigationFragment, context: MixPanelViewContext, callContext: String? = null)
}
