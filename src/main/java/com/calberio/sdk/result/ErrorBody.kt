/*
 * The JSON body of an error answer of the web services: {code, error, message, data, details}.
 * parseError reads it to build a Result.Error; the password reset screen reads its code.
 */
package com.calberio.sdk.result

data class ErrorBody(
    val code: String? = null,
    val error: String? = null,
    val message: String? = null,
    val data: Any? = null,
    val details: Any? = null
)
