/*
 * The postal address of the user's account, as the profile edits it and the ticket purchase bills
 * to: names, company, street, complement (detail), postal code, city and country, and its id in the
 * address book (Keycloak sign-in). Every field may be missing until the user fills it in.
 * formatted is the address on lines as the profile card shows it (street and complement, then
 * postal code and city, then country), empty when none is filled.
 */
package com.calberio.model.authentication.data.user

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserAdress(
    val firstname: String? = null,
    val lastname: String? = null,
    val company: String? = null,
    val address: String? = null,
    val detail: String? = null,
    val postalCode: String? = null,
    val city: String? = null,
    val country: String? = null,
    val id: Int? = null
) : Parcelable {
    val formatted: String
        get() = listOf(
            listOfNotNull(address, detail).filter { it.isNotBlank() }.joinToString(", "),
            listOfNotNull(postalCode, city).filter { it.isNotBlank() }.joinToString(" "),
            country.orEmpty(),
        ).filter { it.isNotBlank() }.joinToString("\n")
}
