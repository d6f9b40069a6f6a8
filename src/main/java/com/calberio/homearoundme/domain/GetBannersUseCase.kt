/*
 * The banners of the current network, as a stream: what is cached first, then the answer of the
 * banners service, with the banners the user dismissed left out.
 */
package com.calberio.homearoundme.domain

import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.transport.Banner
import com.calberio.repository.core.data.transport.banners.BannersRepository
import kotlinx.coroutines.flow.Flow
import org.mobilenativefoundation.store.store5.StoreReadRequest
import org.mobilenativefoundation.store.store5.StoreReadResponse

class GetBannersUseCase(
    private val bannersRepository: BannersRepository,
    private val networkManager: AppNetworkManager
) {
    fun asStream(): Flow<StoreReadResponse<List<Banner>>> =
        bannersRepository.banners.stream(StoreReadRequest.cached(networkManager.id, refresh = true))
}
