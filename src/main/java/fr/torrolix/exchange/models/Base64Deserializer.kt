/*
 * Jackson deserializer that takes a base64 JSON value and returns its decoded bytes as a UTF-8
 * string.
 */
package fr.torrolix.exchange.models

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer

class Base64Deserializer : JsonDeserializer<String>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): String? {
        // A null parser yields null rather than throwing.
        return p?.binaryValue?.decodeToString()
    }
}
