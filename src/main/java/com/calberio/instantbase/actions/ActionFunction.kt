/*
 * Pairs a server action with the block that runs it again. The error handler keeps the action to
 * remember which errors it already prompted for, and launches the block once the user has fixed the
 * cause (logged in, linked a service, added a card...).
 */
package com.calberio.instantbase.actions

import com.calberio.model.core.data.action.Action

class ActionFunction(
    val action: Action,
    val retryBlock: suspend () -> Unit
)
