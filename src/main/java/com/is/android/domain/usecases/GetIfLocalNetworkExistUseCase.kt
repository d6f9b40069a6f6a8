/*
 * Tells whether the app already has a network to run for without forcing a reload: the network
 * store is read as cached, without refresh (the network kept on the device, or the one it reads
 * when none is kept yet), and the answer is true when that read gives a network, false when it
 * fails (nothing kept and no answer from the server).
 */
package com.`is`.android.domain.usecases

import com.calberio.repository.core.data.transport.NetworkRepository
import com.dropbox.android.external.store4.StoreRequest
import com.dropbox.android.external.store4.StoreResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first

class GetIfLocalNetworkExistUseCase(private val networkRepository: NetworkRepository) {

    suspend operator fun invoke(): Boolean = runCatching {
        networkRepository.getNetwork().stream(StoreRequest.cached(Unit, refresh = false))
            .first { it !is StoreResponse.Loading } is StoreResponse.Data
    }.onFailure { if (it is CancellationException) throw it }.getOrDefault(false)
}
