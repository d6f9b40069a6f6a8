/*
 * Indexes the handlers of one action family by the action class each one accepts, so that the
 * ServerActionRepository can merge every family's table into one lookup. When two handlers accept
 * the same class, the later one in the list wins.
 */
package com.calberio.instantbase.actions.repositories

import com.calberio.instantbase.actions.handlers.ActionHandler
import com.calberio.model.core.data.action.Action
import kotlin.reflect.KClass

abstract class ActionRepository<A : Action, H : ActionHandler<A>>(handlers: List<ActionHandler<*>>) {

    /** Action class to handler; the handler runs only actions of exactly that class. */
    @Suppress("UNCHECKED_CAST")
    val actionHandlersMap: Map<KClass<out A>, H> =
        handlers.associate { handler -> handler.canHandle() as KClass<out A> to handler as H }
}
