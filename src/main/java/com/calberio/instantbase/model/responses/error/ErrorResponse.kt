/*
 * The body of a refused legacy request: an error code (e.g. USER_WITHOUT_COMMUNITY) and the
 * server's message for the user.
 */
package com.calberio.instantbase.model.responses.error

import com.google.gson.annotations.SerializedName

class ErrorResponse(
    @SerializedName("error") val error: String? = null,
    @SerializedName("message") val message: String? = null,
)
