/*
 * Saves the transit passes the signed-in user switched on to the user's account, for features
 * that let the user pick their passes (the route feature's subscriptions); the authentication
 * repository module binds it.
 */
package com.calberio.feature.interop.auth

import com.calberio.core.utilities.result.Result

interface SaveUserPasses {
    suspend operator fun invoke(): Result<Unit>
}
