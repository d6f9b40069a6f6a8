/*
 * Reports whether a validation token has expired by delegating to TokenExpiryChecker with the
 * given context.
 */
package fr.torrolix.controlui.tool

import android.content.Context
import dd.TokenExpiryChecker

object TokenValidator {
    
    fun hasExpired(ctx: Context, validationToken: String): Boolean {
        return TokenExpiryChecker.isExpired(ctx, validationToken)
    }
}
