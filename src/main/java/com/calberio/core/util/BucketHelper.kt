/*
 * Addresses of the icons the network publishes in its asset bucket: line and mode images, as
 * SVG files under the network's folder. The bucket is the production one when the app talks to
 * the production server address, else the development one (as for LineIconLoader). The app
 * context and network come from Koin and the preferences; before Koin starts, the development
 * bucket and no network (-1) are used.
 */
package com.calberio.core.util

import android.content.Context
import androidx.preference.PreferenceManager
import org.koin.core.context.GlobalContext

object BucketHelper {

    private const val HOST = "https://storage.googleapis.com"

    fun getModeIconUrl(imageName: String): String = iconUrl(imageName)

    fun getLineIconUrl(lineId: String): String = iconUrl(lineId)

    private fun iconUrl(name: String): String {
        val context = runCatching { GlobalContext.getOrNull()?.getOrNull<Context>() }.getOrNull()
        val network = context?.let { PreferenceManager.getDefaultSharedPreferences(it).getInt(KEY_NETWORK, -1) } ?: -1
        val bucket = if (context?.getServerEnvironment() == ServerEnvironment.PROD) "is-assets-prod" else "is-assets-dev"
        return "$HOST/$bucket/$network/android/$name.svg"
    }
}

fun String.getModeIconUrl(): String = BucketHelper.getModeIconUrl(this)
