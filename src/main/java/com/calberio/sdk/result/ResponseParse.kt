/*
 * The call form of Response.parse: parse(response) reads a Retrofit answer into a Result, the body
 * of a success or the error the server sent, as the data sources write it around a service call.
 */
package com.calberio.sdk.result

import com.calberio.core.utilities.result.Result
import retrofit2.Response

fun <T> parse(response: Response<T>): Result<T> = response.parse()
