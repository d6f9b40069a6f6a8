/*
 * The one Jackson mapper of the legacy models: the Retrofit services that Contents builds read and
 * write their bodies with it, and the tracking service writes the followed user journey to JSON
 * with it. It is lenient, as the legacy web services add fields over time: unknown or ignored
 * properties are skipped on read, a lone value is taken where a list is expected, null fields are
 * left out of what it writes and beans without properties are written as empty objects.
 */
package com.calberio.instantbase.model.mapper

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature

object JsonMapper {

    /** Built on first use and shared afterwards: an ObjectMapper is thread-safe once configured. */
    private val mapper: ObjectMapper by lazy {
        ObjectMapper().apply {
            setSerializationInclusion(JsonInclude.Include.NON_NULL)
            configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false)
            configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true)
        }
    }

    @JvmStatic
    fun mapper(): ObjectMapper = mapper
}
