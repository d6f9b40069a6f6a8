/*
 * The fields of the address form, as the screen marks the missing ones.
 */
package com.calberio.authentication.ui.profile.address

enum class AddressFormInput {
    FIRSTNAME,
    LASTNAME,
    ADDRESS,
    DETAILS,
    POSTAL_CODE,
    CITY,
    COUNTRY,
}
