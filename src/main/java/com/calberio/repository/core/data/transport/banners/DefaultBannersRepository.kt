/*
 * The banners of a network (the Store's key is the network id), fetched from the remote source
 * with the ones the user dismissed left out. Dismissing a banner keeps its id, clears the Store and
 * fetches again the banners of each network read so far: the streams open on them (the home's) get
 * the list without it at once, and the next read no longer gives it.
 */
package com.calberio.repository.core.data.transport.banners

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.transport.Banner
import org.mobilenativefoundation.store.store5.Fetcher
import org.mobilenativefoundation.store.store5.Store
import org.mobilenativefoundation.store.store5.StoreBuilder
import org.mobilenativefoundation.store.store5.impl.extensions.fresh
import java.util.concurrent.ConcurrentHashMap

class DefaultBannersRepository(
    private val local: LocalBannerDataSource,
    private val remote: RemoteBannerDataSource
) : BannersRepository {

    private val networkIds = ConcurrentHashMap.newKeySet<Int>()

    override val banners: Store<Int, List<Banner>> = StoreBuilder.from(
        Fetcher.of { networkId: Int ->
            networkIds += networkId
            when (val answer = remote.getBanners(networkId)) {
                is Result.Success -> local.dismissedIds().let { dismissed -> answer.data.filterNot { it.id in dismissed } }
                is Result.Error -> throw answer.exception
            }
        }
    ).build()

    override suspend fun dismiss(bannerId: String) {
        local.dismiss(bannerId)
        banners.clear()
        // A failed fetch leaves the streams as they are; the next read leaves the banner out
        networkIds.forEach { runCatching { banners.fresh(it) } }
    }
}
