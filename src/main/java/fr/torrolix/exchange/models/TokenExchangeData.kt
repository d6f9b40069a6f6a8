/*
 * Holds a token exchange payload that Jackson reads from a JSON object with three-letter keys, and
 * lets client-side data refresh its contract and last-validation fields afterwards. Fields
 * declared with val stay as deserialized. The var fields are the ones that update copies into from
 * ClientData. Because update is internal, only code in the same module can change them after
 * construction.
 */
package fr.torrolix.exchange.models

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import java.util.Date

/**
 * Constructor parameters with no default (nid, ntz, csr, cid, crf, cti, ctl) have no fallback
 * value. Every other field defaults to null, or to false for the two config flags. The ncl colors
 * are mapped as a JSON array because of Shape.ARRAY, and the bdt value is read through
 * Base64Deserializer instead of the default string handling.
 */
data class TokenExchangeData(

    @JsonProperty("nid")
    val networkId: Int,

    @JsonProperty("ntz")
    val networkTimezone: String,

    @JsonFormat(shape = JsonFormat.Shape.ARRAY)
    @JsonProperty("ncl")
    val networkColors: Pair<String, String>? = null,

    @JsonProperty("csr")
    val contractSource: String,

    @JsonProperty("cid")
    val contractId: String,

    @JsonProperty("crf")
    val contractRef: String,

    @JsonProperty("cti")
    val contractTypeId: String,

    @JsonProperty("ctl")
    val contractTypeLabel: String,

    @JsonProperty("csa")
    var contractStartDate: Date? = null,

    @JsonProperty("cea")
    var contractEndDate: Date? = null,

    @JsonProperty("vid")
    var lastValidationId: String? = null,

    @JsonProperty("vat")
    var lastValidationDate: Date? = null,

    @JsonProperty("vps")
    var lastValidationPunchStartDate: Date? = null,

    @JsonProperty("vpe")
    var lastValidationPunchEndDate: Date? = null,

    @JsonProperty("vie")
    var lastValidationInspectionEndDate: Date? = null,

    @JsonProperty("vpr")
    var lastValidationRemainingPunchCount: Int? = null,

    @JsonProperty("vvc")
    var lastValidationVehicleCode: String? = null,

    @JsonProperty("vpc")
    var lastValidationPassengerCount: Int? = null,

    @JsonProperty("tor")
    val tripOriginRef: String? = null,

    @JsonProperty("tol")
    val tripOriginLabel: String? = null,

    @JsonProperty("tdr")
    val tripDestinationRef: String? = null,

    @JsonProperty("tdl")
    val tripDestinationLabel: String? = null,

    @JsonProperty("tlr")
    val tripLineRef: String? = null,

    @JsonProperty("tll")
    val tripLineLabel: String? = null,

    @JsonProperty("oid")
    val ownerId: Int? = null,

    @JsonProperty("ofn")
    val ownerFirstName: String? = null,

    @JsonProperty("oln")
    val ownerLastName: String? = null,

    @JsonProperty("obd")
    val ownerBirthDate: String? = null,

    @JsonProperty("xdb")
    val configDisplayBarcode: Boolean = false,

    @JsonProperty("xdn")
    val configDisplayOwnerName: Boolean = false,

    @JsonProperty("xim")
    val configCenterImageURL: String? = null,

    @JsonProperty("xbg")
    val configBackgroundImageURL: String? = null,

    @JsonProperty("did")
    val deviceId: String? = null,

    @JsonProperty("dpk")
    val devicePublicKey: String? = null,

    @JsonProperty("bpi")
    val barcodeProviderId: Int? = null,

    @JsonProperty("bpd")
    val barcodeProviderDriver: String? = null,

    @JsonProperty("bdt")
    @JsonDeserialize(using = Base64Deserializer::class)
    val barcodeInspectionData: String? = null

) {

    // Merges values from clientData one field at a time. A non-null source value overwrites the
    // current one, while a null source value leaves it as it is, so this method can never reset a
    // field to null. For example, if clientData carries only lastValidationDate, the other nine
    // mutable fields keep their previous values.
    internal fun update(clientData: ClientData) {
        // Each block touches a different field, so the order of these steps does not change the
        // result.
        clientData.contractStartDate?.let {
            contractStartDate = it
        }
        clientData.contractEndDate?.let {
            contractEndDate = it
        }
        clientData.lastValidationId?.let {
            lastValidationId = it
        }
        clientData.lastValidationDate?.let {
            lastValidationDate = it
        }
        clientData.lastValidationPunchStartDate?.let {
            lastValidationPunchStartDate = it
        }
        clientData.lastValidationPunchEndDate?.let {
            lastValidationPunchEndDate = it
        }
        clientData.lastValidationInspectionEndDate?.let {
            lastValidationInspectionEndDate = it
        }
        // The count goes through toInt() before it is stored, because the target field is an Int.
        clientData.lastValidationRemainingPunchCount
            ?.let { lastValidationRemainingPunchCount = it.toInt() }
        clientData.lastValidationVehicleCode?.let {
            lastValidationVehicleCode = it
        }
        // Passenger count follows the same null-skip and toInt() rule as the remaining punch count
        // above.
        clientData.lastValidationPassengerCount
            ?.let { lastValidationPassengerCount = it.toInt() }
    }

}
