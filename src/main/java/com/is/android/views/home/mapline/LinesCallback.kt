/*
 * Adapts a Retrofit lines call to a coroutine, resuming the continuation with SUCCESS holding the
 * body's lines, or with FAILURE.
 */
package com.`is`.android.views.home.mapline

import com.calberio.log.Timber
import com.`is`.android.domain.LinesResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class LinesCallback(
    private val result: Continuation<HomeMapLineRepository.Result>
) : Callback<LinesResponse> {
    override fun onResponse(call: Call<LinesResponse>, response: Response<LinesResponse>) {
        if (response.isSuccessful) {
            val body = response.body()
            // A null body and an error status both build FAILURE with no arguments, dropping the
            // HTTP code and message.
            if (body != null)
                result.resume(HomeMapLineRepository.Result.SUCCESS(body.lines))
            else
                result.resume(HomeMapLineRepository.Result.FAILURE())
        } else result.resume(HomeMapLineRepository.Result.FAILURE())
    }

    override fun onFailure(call: Call<LinesResponse>, t: Throwable) {
        // Here FAILURE carries the throwable's message; when that is non-null the view model shows
        // it instead of its string resource.
        Timber.w(t)
        result.resume(HomeMapLineRepository.Result.FAILURE(message = t.message))
    }
}
