/*
 * The optional fields a network adds to its account forms (the registration_fields resource), and
 * the ones it makes required (required_registration_fields).
 */
package com.calberio.authentication.data.register.profile

enum class AdditionalUserFields {
    BIRTHDATE,
    PHONE,
}
