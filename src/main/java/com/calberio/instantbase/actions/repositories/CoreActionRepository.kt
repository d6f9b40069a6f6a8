/*
 * Table of the core (places, dialogs, next departures, web pages) action handlers registered in Koin, by the action class each accepts.
 */
package com.calberio.instantbase.actions.repositories

import com.calberio.instantbase.actions.handlers.ActionHandler
import com.calberio.instantbase.actions.handlers.core.CoreActionHandler
import com.calberio.model.core.data.action.Action

class CoreActionRepository(
    handlers: List<CoreActionHandler<*>>
) : ActionRepository<Action, ActionHandler<Action>>(handlers)
