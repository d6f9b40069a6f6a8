/*
 * What a social or external login already knows about a new user, handed to the registration
 * flow to prefill its form: e-mail, names and the password used there; a missing phone is left for
 * the user to type.
 */
package com.calberio.model.authentication.data

data class RegisterUser(
    val email: String,
    val firstName: String,
    val lastName: String,
    val phone: String?,
    val password: String,
)
