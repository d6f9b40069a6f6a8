/*
 * Body of the bank details sent to the payment documents service: the IBAN and its holder's
 * address (street, postal code, city, ISO country code).
 */
package com.calberio.payment.data

data class BankDetailsRequest(
    val iban: String?,
    val address: String?,
    val postCode: String?,
    val city: String?,
    val countryCode: String?,
)
