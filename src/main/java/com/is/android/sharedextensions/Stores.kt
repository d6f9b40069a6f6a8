/*
 * Helpers over the response streams of Store 4 (StoreResponse) and Store 5 (StoreReadResponse):
 * transform the data of Data responses while passing the other states through, run an action on
 * one kind of response, keep only the data (optionally with a value that stands for an error),
 * wait for the first answer from the fetcher, and clear a Unit-keyed store.
 */
package com.`is`.android.sharedextensions

import com.dropbox.android.external.store4.ResponseOrigin
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreResponse
import com.dropbox.android.external.store4.fresh as fresh4
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import org.mobilenativefoundation.store.store5.StoreReadResponse
import org.mobilenativefoundation.store.store5.StoreReadResponseOrigin
import org.mobilenativefoundation.store.store5.impl.extensions.fresh as fresh5

// ---- Store 4 ----

fun <T, R> Flow<StoreResponse<T>>.mapData(transform: suspend (T) -> R): Flow<StoreResponse<R>> = map { response ->
    when (response) {
        is StoreResponse.Data -> StoreResponse.Data(transform(response.value), response.origin)
        is StoreResponse.Loading -> response
        is StoreResponse.NoNewData -> response
        is StoreResponse.Error.Exception -> response
        is StoreResponse.Error.Message -> response
    }
}

fun <T> Flow<StoreResponse<T>>.onEachData(action: suspend (T) -> Unit): Flow<StoreResponse<T>> =
    onEach { if (it is StoreResponse.Data) action(it.value) }

fun <T> Flow<StoreResponse<T>>.onEachDataWithOrigin(action: suspend (T, ResponseOrigin) -> Unit): Flow<StoreResponse<T>> =
    onEach { if (it is StoreResponse.Data) action(it.value, it.origin) }

/**
 * Runs action on every response that is not Loading (data, error or no new data).
 */
fun <T> Flow<StoreResponse<T>>.onEachNotLoading(action: suspend (StoreResponse<T>) -> Unit): Flow<StoreResponse<T>> =
    onEach { if (it !is StoreResponse.Loading) action(it) }

fun <T> Flow<StoreResponse<T>>.onLoading(action: suspend (StoreResponse.Loading) -> Unit): Flow<StoreResponse<T>> =
    onEach { if (it is StoreResponse.Loading) action(it) }

fun <T> Flow<StoreResponse<T>>.onError(action: suspend (StoreResponse.Error) -> Unit): Flow<StoreResponse<T>> =
    onEach { if (it is StoreResponse.Error) action(it) }

fun <T> Flow<StoreResponse<T>>.emitOnlyData(): Flow<T> =
    mapNotNull { (it as? StoreResponse.Data)?.value }

/**
 * The data of Data responses; an error response emits onError instead when one is given.
 * Loading and NoNewData emit nothing.
 */
fun <T> Flow<StoreResponse<T>>.keepOnlyData(onError: T? = null): Flow<T> =
    filter { it is StoreResponse.Data || (it is StoreResponse.Error && onError != null) }
        .map { if (it is StoreResponse.Data) it.value else onError!! }

fun <T> Flow<StoreResponse<T>>.onlyEmitData(onError: T): Flow<T> =
    filter { it is StoreResponse.Data || it is StoreResponse.Error }
        .map { if (it is StoreResponse.Data) it.value else onError }

/**
 * Drops what the cache and the disk answer until the fetcher's first response (its Loading, data
 * or error), so that the first value seen is fresh from the network.
 */
fun <T> Flow<StoreResponse<T>>.waitForRemoteForever(): Flow<StoreResponse<T>> =
    dropWhile { it.origin != ResponseOrigin.Fetcher }

suspend fun <V : Any> Store<Unit, V>.clear() = clear(Unit)

/**
 * Fetches a Unit-keyed store's value anew, skipping what is cached.
 */
suspend fun <V : Any> Store<Unit, V>.fresh(): V = fresh4(Unit)

// ---- Store 5 ----

@JvmName("mapData5")
fun <T, R> Flow<StoreReadResponse<T>>.mapData(transform: suspend (T) -> R): Flow<StoreReadResponse<R>> = map { response ->
    when (response) {
        is StoreReadResponse.Data -> StoreReadResponse.Data(transform(response.value), response.origin)
        is StoreReadResponse.Loading -> response
        is StoreReadResponse.NoNewData -> response
        is StoreReadResponse.Error.Exception -> response
        is StoreReadResponse.Error.Message -> response
    }
}

@JvmName("onEachData5")
fun <T> Flow<StoreReadResponse<T>>.onEachData(action: suspend (T) -> Unit): Flow<StoreReadResponse<T>> =
    onEach { if (it is StoreReadResponse.Data) action(it.value) }

@JvmName("onEachDataWithOrigin5")
fun <T> Flow<StoreReadResponse<T>>.onEachDataWithOrigin(action: suspend (T, StoreReadResponseOrigin) -> Unit): Flow<StoreReadResponse<T>> =
    onEach { if (it is StoreReadResponse.Data) action(it.value, it.origin) }

@JvmName("onEachNotLoading5")
fun <T> Flow<StoreReadResponse<T>>.onEachNotLoading(action: suspend (StoreReadResponse<T>) -> Unit): Flow<StoreReadResponse<T>> =
    onEach { if (it !is StoreReadResponse.Loading) action(it) }

@JvmName("onLoading5")
fun <T> Flow<StoreReadResponse<T>>.onLoading(action: suspend (StoreReadResponse.Loading) -> Unit): Flow<StoreReadResponse<T>> =
    onEach { if (it is StoreReadResponse.Loading) action(it) }

@JvmName("onError5")
fun <T> Flow<StoreReadResponse<T>>.onError(action: suspend (StoreReadResponse.Error) -> Unit): Flow<StoreReadResponse<T>> =
    onEach { if (it is StoreReadResponse.Error) action(it) }

@JvmName("emitOnlyData5")
fun <T> Flow<StoreReadResponse<T>>.emitOnlyData(): Flow<T> =
    mapNotNull { (it as? StoreReadResponse.Data)?.value }

@JvmName("keepOnlyData5")
fun <T> Flow<StoreReadResponse<T>>.keepOnlyData(onError: T? = null): Flow<T> =
    filter { it is StoreReadResponse.Data || (it is StoreReadResponse.Error && onError != null) }
        .map { if (it is StoreReadResponse.Data) it.value else onError!! }

@JvmName("onlyEmitData5")
fun <T> Flow<StoreReadResponse<T>>.onlyEmitData(onError: T): Flow<T> =
    filter { it is StoreReadResponse.Data || it is StoreReadResponse.Error }
        .map { if (it is StoreReadResponse.Data) it.value else onError }

@JvmName("fresh5")
suspend fun <V : Any> org.mobilenativefoundation.store.store5.Store<Unit, V>.fresh(): V =
    fresh5(Unit)

@JvmName("waitForRemoteForever5")
fun <T> Flow<StoreReadResponse<T>>.waitForRemoteForever(): Flow<StoreReadResponse<T>> =
    dropWhile { it.origin !is StoreReadResponseOrigin.Fetcher }
