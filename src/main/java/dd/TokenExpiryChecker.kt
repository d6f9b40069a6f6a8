/*
 * Tells whether a ticket token has expired: its JWT is checked against the network's keys, and a
 * token whose expiry cannot be vouched for (not a JWT, or not signed with one of those keys)
 * counts as expired.
 */
package dd

import android.content.Context
import fr.torrolix.signedticket.helper.JWTValidator

object TokenExpiryChecker {

    fun isExpired(ctx: Context, token: String): Boolean {
        val result = JWTValidator(ctx).verify(token)
        return !result.isSignatureValid || result.isJwtExpired != false
    }
}
