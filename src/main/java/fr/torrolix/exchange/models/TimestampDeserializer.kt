/*
 * Jackson deserializer that turns a JSON number of epoch seconds into a Date.
 */
package fr.torrolix.exchange.models

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import java.util.Date

class TimestampDeserializer : JsonDeserializer<Date>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Date? {
        // Date expects milliseconds, so seconds are scaled: 1700000000 becomes 1700000000000.
        return p?.longValue?.let { Date(it * 1000) }
    }
}
