/*
 * Listener of the legacy managers' calls (parks, airports, shared bikes and cars): told, on the main thread, when
 * a list of the given kind has come in or why it could not. Both methods do nothing by default, so a caller that
 * only wants the managers filled implements neither.
 */
package com.`is`.android.data.local

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

interface ManagerInterface {

    /** The list of this kind (a manager's KIND_ constant) is now held by its manager. */
    fun onManagerSuccess(kind: String) {}

    /** The call for this kind failed (no connection, or an HTTP error); the manager keeps its earlier list. */
    fun onManagerError(kind: String, error: Throwable) {}
}

/**
 * Enqueues the call; a successful answer with a body goes to store and then to the listener's success, anything
 * else to its error.
 */
internal fun <T> Call<T>.deliver(kind: String, listener: ManagerInterface?, store: (T) -> Unit) {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            if (response.isSuccessful && body != null) {
                store(body)
                listener?.onManagerSuccess(kind)
            } else {
                listener?.onManagerError(kind, HttpException(response))
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            listener?.onManagerError(kind, t)
        }
    })
}
