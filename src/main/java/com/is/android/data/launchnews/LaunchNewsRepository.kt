/*
 * The launch news to show at start: the first news running now for the network that has not been
 * shown yet (LaunchNewsManager), read from the remote source; none when every news was shown or
 * the news cannot be read. hasNewsImage answers its picture, which the start announces.
 */
package com.`is`.android.data.launchnews

import com.calberio.log.Timber
import com.`is`.android.data.launchnews.datasource.LaunchNewsManager
import com.`is`.android.data.launchnews.model.LaunchNews
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LaunchNewsRepository : KoinComponent {

    private val remote: LaunchNewsRemoteDataSource by inject()

    suspend fun getNews(): LaunchNews? = runCatching { remote.getLaunchNews() }
        .onFailure { Timber.w(Exception("Launch news not read", it)) }
        .getOrNull()
        ?.firstOrNull { !LaunchNewsManager.isShown(it.id) }

    suspend fun hasNewsImage(): String? = getNews()?.picture
}
