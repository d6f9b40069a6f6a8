/*
 * Handler of a ticketing action (buy tickets). It works with the action, the scope, the
 * screen's navigation and the loader; the call context and success callback are not used.
 */
package com.calberio.instantbase.actions.handlers.ticketing

import androidx.lifecycle.MutableLiveData
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.instantbase.actions.handlers.ActionHandler
import com.calberio.model.core.data.action.Action
import kotlinx.coroutines.CoroutineScope

interface TicketingActionHandler<T : Action> : ActionHandler<T> {

    fun perform(
        action: T,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        loader: MutableLiveData<Boolean>?
    )

    override fun handle(
        action: T,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?,
        loader: MutableLiveData<Boolean>?,
        successBlock: (suspend () -> Unit)?
    ) = perform(action, coroutineScope, navigation, loader)
}
