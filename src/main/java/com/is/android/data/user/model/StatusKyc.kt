/*
 * Where the know-your-customer review of a user's document stands: waiting for review, accepted,
 * refused, or any other answer of the server.
 */
package com.`is`.android.data.user.model

enum class StatusKyc {
    IN_VALIDATION,
    VALIDATED,
    REFUSED,
    ANY,
}
