/*
 * Optional message header of type, version and key, read from the one-letter JSON names t, v and
 * k.
 */
package fr.torrolix.exchange.models

import com.fasterxml.jackson.annotation.JsonProperty

data class Header(
    @JsonProperty("t")
    val type: String? = null,
    @JsonProperty("v")
    val version: Int? = null,
    @JsonProperty("k")
    val key: String? = null

)
