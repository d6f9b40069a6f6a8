/*
 * Holds a billing name with an optional postal address and turns it into newline-separated lines
 * when the address is complete.
 */
package com.calberio.feature.interop.data

import com.calberio.model.authentication.data.user.UserAdress

data class BillingAdress(
    val name: String,
    val firstname: String? = null,
    val lastname: String? = null,
    val address: UserAdress?,
    val hasKeycloakAuth: Boolean
) {
    /**
     * True only when the street, postal code and city are all non-null and non-empty, so a null
     * address is never valid.
     */
    fun isValid() = !address?.address.isNullOrEmpty() && !address?.postalCode.isNullOrEmpty() && !address?.city.isNullOrEmpty()

    fun getFormatted(): String = if (isValid()) {
        val cityInfo = "${address?.postalCode} ${address?.city}"
        // Null parts are dropped. For example, name A, street 1 Rue X, no detail, 75001 Paris and
        // no country give three lines.
        listOfNotNull(name, address?.address, address?.detail, cityInfo.ifBlank { null }, address?.country).joinToString("\n")
    } else name
}
