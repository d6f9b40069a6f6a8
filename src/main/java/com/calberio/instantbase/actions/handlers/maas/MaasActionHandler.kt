/*
 * Handler of a MaaS action (link or unlink a provider, book, cancel, unlock, lock, taxi). MaaS
 * handlers get everything: the call context for the backend, the loader to raise while a request
 * runs and the block to run once the action succeeded. A retry may leave the block out.
 */
package com.calberio.instantbase.actions.handlers.maas

import androidx.lifecycle.MutableLiveData
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.instantbase.actions.handlers.ActionHandler
import com.calberio.model.core.data.action.Action
import kotlinx.coroutines.CoroutineScope

interface MaasActionHandler<T : Action> : ActionHandler<T> {

    fun perform(
        action: T,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?,
        loader: MutableLiveData<Boolean>?,
        successBlock: (suspend () -> Unit)? = null
    )

    override fun handle(
        action: T,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?,
        loader: MutableLiveData<Boolean>?,
        successBlock: (suspend () -> Unit)?
    ) = perform(action, coroutineScope, navigation, callContext, loader, successBlock)
}
