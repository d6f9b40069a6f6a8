/*
 * Table of the ticketing (ticket purchases) action handlers registered in Koin, by the action class each accepts.
 */
package com.calberio.instantbase.actions.repositories

import com.calberio.instantbase.actions.handlers.ActionHandler
import com.calberio.instantbase.actions.handlers.ticketing.TicketingActionHandler
import com.calberio.model.core.data.action.Action

class TicketingActionRepository(
    handlers: List<TicketingActionHandler<*>>
) : ActionRepository<Action, ActionHandler<Action>>(handlers)
