/*
 * Table of the ride-sharing (trips) action handlers registered in Koin, by the action class each accepts.
 */
package com.calberio.instantbase.actions.repositories

import com.calberio.instantbase.actions.handlers.ActionHandler
import com.calberio.instantbase.actions.handlers.ridesharing.RidesharingActionHandler
import com.calberio.model.core.data.action.Action

class RidesharingActionRepository(
    handlers: List<RidesharingActionHandler<*>>
) : ActionRepository<Action, ActionHandler<Action>>(handlers)
