/*
 * Clears the transit passes of the signed-in user, for features that reset the user's travel
 * preferences (the journey settings); the authentication repository module binds it.
 */
package com.calberio.feature.interop.auth

import com.calberio.core.utilities.result.Result

interface ResetUserPasses {
    suspend operator fun invoke(): Result<Unit>
}
