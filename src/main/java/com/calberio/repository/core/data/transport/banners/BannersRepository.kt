/*
 * Contract for a keyed Store of banner lists and a suspending dismissal by banner id.
 */
package com.calberio.repository.core.data.transport.banners

import com.calberio.model.core.data.transport.Banner
import org.mobilenativefoundation.store.store5.Store

interface BannersRepository {

    val banners: Store<Int, List<Banner>>

    suspend fun dismiss(bannerId: String)
}
