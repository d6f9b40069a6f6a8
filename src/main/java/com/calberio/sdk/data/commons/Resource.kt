/*
 * A value loaded through LiveData together with its loading state: LOADING while the request runs
 * (possibly with cached data), SUCCESS with the data, ERROR with the API error. Java callers read
 * status and data as fields.
 */
package com.calberio.sdk.data.commons

import com.calberio.sdk.managers.network.ISApiError

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}

data class Resource<out T>(
    @JvmField val status: Status,
    @JvmField val data: T?,
    @JvmField val apiError: ISApiError?
) {
    /** The error's message, null unless status is ERROR. */
    val message: String?
        get() = apiError?.message

    companion object {
        @JvmStatic
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        @JvmStatic
        fun <T> error(apiError: ISApiError, data: T?): Resource<T> = Resource(Status.ERROR, data, apiError)

        @JvmStatic
        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)
    }
}
