/*
 * Reads the payload of a ticket JWT into TicketInfo. The payload uses the exchange data's keys:
 * ctl (contract label, required), ofn/oln (owner's names, shown when xdn is true), cea (end of
 * validity, epoch seconds), xim (centre image, the avatar) and xbg (background image). A missing
 * payload, one that is not an object, or one without a label gives null.
 */
package ff

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Date

object TicketJwtParser {

    fun parse(payload: JsonElement?): TicketInfo? {
        val claims = payload?.takeIf { it.isJsonObject }?.asJsonObject ?: return null
        val label = claims.string("ctl") ?: return null
        val showOwner = claims.get("xdn")?.takeIf { it.isJsonPrimitive }?.asBoolean == true
        val ownerName = listOfNotNull(claims.string("ofn"), claims.string("oln"))
            .joinToString(" ").takeIf { showOwner && it.isNotEmpty() }
        val validUntil = claims.get("cea")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }
            ?.let { Date(it.asLong * 1000) }
        return TicketInfo(label, ownerName, validUntil, claims.string("xim"), claims.string("xbg"))
    }

    private fun JsonObject.string(key: String): String? =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString
}
