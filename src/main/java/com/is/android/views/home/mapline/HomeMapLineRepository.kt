/*
 * Loads the home map line's data for one network: the destinations of its lines and the lines with
 * real-time vehicle journeys. Each load enqueues the legacy core service's Call (the service as Koin
 * provides it at the time of the call) and suspends until its callback resumes with a Result:
 * SUCCESS with the answer's list, or FAILURE with the HTTP code and message when there are some.
 * One instance is kept per process, made again when the network changes.
 */
package com.`is`.android.views.home.mapline

import com.`is`.android.data.remote.InstantCoreService
import kotlin.coroutines.suspendCoroutine
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class HomeMapLineRepository private constructor(private val networkId: Int) : KoinComponent {

    sealed class Result {
        data class SUCCESS(val data: Any?) : Result()
        data class FAILURE(val code: Int? = null, val message: String? = null) : Result()
    }

    suspend fun getDestinations(): Result = suspendCoroutine {
        get<InstantCoreService>().getMapLineDestinations(networkId).enqueue(DestinationsCallback(it))
    }

    suspend fun getRealTimeVehiculeJourneys(): Result = suspendCoroutine {
        get<InstantCoreService>().getMapLineVehicleJourneys(networkId).enqueue(LinesCallback(it))
    }

    companion object {
        @Volatile
        private var instance: HomeMapLineRepository? = null

        @JvmStatic
        fun getInstance(networkId: Int): HomeMapLineRepository =
            instance?.takeIf { it.networkId == networkId } ?: synchronized(this) {
                instance?.takeIf { it.networkId == networkId }
                    ?: HomeMapLineRepository(networkId).also { instance = it }
            }
    }
}
