/*
 * The user's bank account (IBAN) as the documents screen enters it, with the holder's address
 * (street, postal code, city, ISO country code) and where its check stands. name is the kind of
 * document ("iban").
 */
package com.calberio.model.payment

data class Iban(
    val name: String,
    val iban: String? = null,
    val address: String? = null,
    val postCode: String? = null,
    val city: String? = null,
    val countryCode: String? = null,
    val status: PaymentDocumentStatus = PaymentDocumentStatus.EMPTY,
)
