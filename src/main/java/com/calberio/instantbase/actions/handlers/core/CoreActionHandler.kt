/*
 * Handler of a core action (go to a place, open a dialog, the next departures, a web page...).
 * Core actions need neither loader nor success callback: handle passes on the action, the scope,
 * the navigation and the call context only.
 */
package com.calberio.instantbase.actions.handlers.core

import androidx.lifecycle.MutableLiveData
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.instantbase.actions.handlers.ActionHandler
import com.calberio.model.core.data.action.Action
import kotlinx.coroutines.CoroutineScope

interface CoreActionHandler<T : Action> : ActionHandler<T> {

    fun perform(
        action: T,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?
    )

    override fun handle(
        action: T,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?,
        loader: MutableLiveData<Boolean>?,
        successBlock: (suspend () -> Unit)?
    ) = perform(action, coroutineScope, navigation, callContext)
}
