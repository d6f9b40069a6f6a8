/*
 * Holds the numeric error codes the SDK compares responses against. The 400-409 values are
 * standard HTTP statuses, while 432 and the 47x values are not.
 */
package com.calberio.sdk.result

object ErrorCodes {
    const val USER_NOT_LOGGED = 401
    const val CREDIT_CARD_REQUIRED = 474

    const val USER_NOT_LINKED_TO_SERVICE = 470
    const val USER_PHONE_NOT_SET = 471
    const val USER_LOCATION_INVALID = 472
    const val TECHNICAL_ACCOUNT_NOT_LINKED = 473

    const val CONCURRENT_BOOKING = 432
    const val BAD_REQUEST = 400
    const val REQUEST_EXPIRED = 408
    const val PAYMENT_REQUIRED = 402
    const val CONFLICT = 409
    const val USER_NOT_AUTHORIZED = 403
    const val TERMS_OF_USE_NOT_ACCEPTED = 476
}
