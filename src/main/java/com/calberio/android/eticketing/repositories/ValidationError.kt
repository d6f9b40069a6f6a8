/*
 * The reasons the ticketing service gives for refusing a validation, UNKNOWN for any other.
 */
package com.calberio.android.eticketing.repositories

enum class ValidationError {
    UNKNOWN,
    VALIDATION_FORBIDDEN,
    OFFLINE_VALIDATION_FORBIDDEN,
    TOO_MANY_OFFLINE_VALIDATION,
    KO_NETWORK_NON_VALIDE,
    KO_OFFER_DEACTIVATED,
    KO_MULTI_VALIDATION,
    KO_GENERIC,
    KO_ANTI_PASSBACK,
    KO_TAG_NON_VALIDE,
    KO_LOCATION_OUT_OF_RANGE,
    KO_ACCESS_FORBIDDEN,
    KO_DOOR_UNAVAILABLE,
    KO_NOT_FOUND,
    KO_EXPIRED,
    KO_INVALID_DATA,
}
