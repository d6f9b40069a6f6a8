/*
 * A handler of one kind of server action. canHandle names the action class it accepts: the
 * ServerActionRepository indexes handlers by that exact class and calls handle with the action,
 * the scope to work in, the screen's NavigationBundle and the optional call context, loader and
 * success callback. Each family interface (core, maas, maaspro, ridesharing, ticketing) turns
 * handle into its own perform signature.
 */
package com.calberio.instantbase.actions.handlers

import androidx.lifecycle.MutableLiveData
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.model.core.data.action.Action
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

interface ActionHandler<T : Action> {

    /** The exact action class this handler runs. */
    fun canHandle(): KClass<out Action>

    fun handle(
        action: T,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?,
        loader: MutableLiveData<Boolean>?,
        successBlock: (suspend () -> Unit)?
    )
}
