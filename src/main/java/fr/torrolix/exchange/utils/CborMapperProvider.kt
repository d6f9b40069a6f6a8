/*
 * The CBOR mappers of the token parts. Dates in the parts are epoch seconds, read through
 * TimestampDeserializer and written the same way, and the network colours pair is a two-element array. mapper() reads the
 * header and the exchange data, which the server writes for the models' keys only, and writes
 * the client data. clientDataMapper() reads the client data part, which is written from the free
 * map a caller supplies, so it skips the keys that ClientData does not name.
 */
package fr.torrolix.exchange.utils

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.dataformat.cbor.CBORFactory
import fr.torrolix.exchange.models.TimestampDeserializer
import java.util.Date

object CborMapperProvider {

    private val mapper: ObjectMapper by lazy { build(failOnUnknown = true) }

    private val clientDataMapper: ObjectMapper by lazy { build(failOnUnknown = false) }

    fun mapper(): ObjectMapper = mapper

    fun clientDataMapper(): ObjectMapper = clientDataMapper

    private fun build(failOnUnknown: Boolean) = ObjectMapper(CBORFactory()).apply {
        registerModule(SimpleModule("torrolix-token").apply {
            addDeserializer(Date::class.java, TimestampDeserializer())
            addSerializer(Date::class.java, EpochSecondsSerializer())
            @Suppress("UNCHECKED_CAST")
            addDeserializer(Pair::class.java as Class<Pair<String, String>>, StringPairDeserializer())
        })
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, failOnUnknown)
    }

    /** Writes a Date as whole epoch seconds. */
    private class EpochSecondsSerializer : JsonSerializer<Date>() {
        override fun serialize(value: Date, gen: JsonGenerator, serializers: SerializerProvider) {
            gen.writeNumber(value.time / 1000)
        }
    }

    /** Reads [first, second] as a Pair of strings. */
    private class StringPairDeserializer : JsonDeserializer<Pair<String, String>>() {
        override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Pair<String, String> {
            if (p.currentToken() != JsonToken.START_ARRAY) {
                return ctxt.handleUnexpectedToken(Pair::class.java, p) as Pair<String, String>
            }
            val values = ctxt.readValue(p, Array<String>::class.java)
            if (values.size != 2) {
                ctxt.reportInputMismatch<Any>(this, "Expected 2 values, got ${values.size}")
            }
            return Pair(values[0], values[1])
        }
    }
}
