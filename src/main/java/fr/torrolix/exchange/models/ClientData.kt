/*
 * Client contract and last-validation details, mapped between terse JSON keys and descriptive
 * properties, with every field optional and defaulting to null.
 */
package fr.torrolix.exchange.models

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

/**
 * Null properties are left out when serializing, so only known values appear in the JSON object.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class ClientData(
    @JsonProperty("csa")
    val contractStartDate: Date? = null,
    @JsonProperty("cea")
    val contractEndDate: Date? = null,
    @JsonProperty("vid")
    val lastValidationId: String? = null,
    @JsonProperty("vat")
    val lastValidationDate: Date? = null,
    @JsonProperty("vps")
    val lastValidationPunchStartDate: Date? = null,
    @JsonProperty("vpe")
    val lastValidationPunchEndDate: Date? = null,
    @JsonProperty("vie")
    val lastValidationInspectionEndDate: Date? = null,
    @JsonProperty("vpr")
    val lastValidationRemainingPunchCount: Int? = null,
    @JsonProperty("vvc")
    val lastValidationVehicleCode: String? = null,
    @JsonProperty("vpc")
    val lastValidationPassengerCount: Int? =null
)
