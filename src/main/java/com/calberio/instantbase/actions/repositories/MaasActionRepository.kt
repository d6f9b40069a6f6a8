/*
 * Table of the MaaS (providers, bookings, unlocks, taxis) action handlers registered in Koin, by the action class each accepts.
 */
package com.calberio.instantbase.actions.repositories

import com.calberio.instantbase.actions.handlers.ActionHandler
import com.calberio.instantbase.actions.handlers.maas.MaasActionHandler
import com.calberio.model.core.data.action.Action

class MaasActionRepository(
    handlers: List<MaasActionHandler<*>>
) : ActionRepository<Action, ActionHandler<Action>>(handlers)
