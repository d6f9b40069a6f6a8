/*
 * Adapts a Retrofit destinations call to a coroutine by resuming the given continuation with a
 * repository Result from whichever callback Retrofit invokes.
 */
package com.`is`.android.views.home.mapline

import com.calberio.log.Timber
import com.`is`.android.domain.DestinationsResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class DestinationsCallback(
    private val result: Continuation<HomeMapLineRepository.Result>
) : Callback<DestinationsResponse> {
    override fun onResponse(call: Call<DestinationsResponse>, response: Response<DestinationsResponse>) {
        if (response.isSuccessful) {
            val body = response.body()
            // A successful status with a null body still counts as failure and keeps the HTTP code
            // and message, like an error status does.
            if (body != null)
                result.resume(HomeMapLineRepository.Result.SUCCESS(body.destinations))
            else
                result.resume(HomeMapLineRepository.Result.FAILURE(response.code(), response.message()))
        } else result.resume(HomeMapLineRepository.Result.FAILURE(response.code(), response.message()))
    }

    override fun onFailure(call: Call<DestinationsResponse>, t: Throwable) {
        // Transport or parsing errors carry no code, which the view model uses to choose its
        // try-again text.
        Timber.w(t)
        result.resume(HomeMapLineRepository.Result.FAILURE(message = t.message))
    }
}
