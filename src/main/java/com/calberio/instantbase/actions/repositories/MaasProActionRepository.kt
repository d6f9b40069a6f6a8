/*
 * Table of the MaaS Pro (expenses) action handlers registered in Koin, by the action class each accepts.
 */
package com.calberio.instantbase.actions.repositories

import com.calberio.instantbase.actions.handlers.ActionHandler
import com.calberio.instantbase.actions.handlers.maaspro.MaasProActionHandler
import com.calberio.model.core.data.action.Action

class MaasProActionRepository(
    handlers: List<MaasProActionHandler<*>>
) : ActionRepository<Action, ActionHandler<Action>>(handlers)
