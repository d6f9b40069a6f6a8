/*
 * The Gson setup shared by every Retrofit client of the app: dates travel as ISO-8601 local date
 * times, nulls are left out of request bodies, and special floating point values are accepted.
 */
package com.calberio.sdk.data.commons

import com.google.gson.Gson
import com.google.gson.GsonBuilder

const val JSON_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"

fun createJsonConverterFactory(): Gson =
    GsonBuilder()
        .setDateFormat(JSON_DATE_FORMAT)
        .serializeSpecialFloatingPointValues()
        .create()
