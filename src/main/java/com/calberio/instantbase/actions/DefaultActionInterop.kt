/*
 * The ActionInterop of the app: a clicked action goes through the same path as the server-action
 * buttons, onClickEventFromType, which runs it through its handler and tags it.
 */
package com.calberio.instantbase.actions

import com.calberio.core.data.actions.ActionInterop
import com.calberio.core.data.actions.MixPanelViewContext
import com.calberio.model.core.data.action.Action
import com.ncapdevi.fragnav.NavigationFragment

class DefaultActionInterop : ActionInterop {

    override fun startAction(action: Action, fragment: NavigationFragment, context: MixPanelViewContext, callContext: String?) {
        action.onClickEventFromType(fragment, context, callContext)
    }
}
