/*
 * The banners of a network (the Store's key is the network id), fetched from the remote source
 * with the ones the user dismissed left out. Dismissing a banner keeps its id and clears the
 * Store, so the next read no longer gives it.
 */
package com.calberio.repository.core.data.transport.banners

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.transport.Banner
import org.mobilenativefoundation.store.store5.Fetcher
import org.mobilenativefoundation.store.store5.Store
import org.mobilenativefoundation.store.store5.StoreBuilder

class DefaultBannersRepository(
    private val local: LocalBannerDataSource,
    private val remote: RemoteBannerDataSource
) : BannersRepository {

    override val banners: Store<Int, List<Banner>> = StoreBuilder.from(
        Fetcher.of { networkId: Int ->
            when (val answer = remote.getBanners(networkId)) {
                is Result.Success -> local.dismissedIds().let { dismissed -> answer.data.filterNot { it.id in dismissed } }
                is Result.Error -> throw answer.exception
            }
        }
    ).build()

    override suspend fun dismiss(bannerId: String) {
        local.dismiss(bannerId)
        banners.clear()
    }
}
