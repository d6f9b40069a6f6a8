/*
 * Loads the bottom menu configuration from the bundled json/bottom_menu.json asset and parses it
 * with Gson into a BottomMenuItemsResponse. Every failure path returns null rather than throwing:
 * a missing file, an empty read, or any exception.
 */
package com.calberio.repository.bottommenu

import android.content.res.Resources
import com.google.gson.Gson
import com.calberio.log.Timber
import java.nio.charset.Charset

class BottomMenuLocalDataSource(private val resources: Resources) {

    fun getMenuItems(): BottomMenuItemsResponse? {
        try {
            val bottomMenuJsonList = "json"
            val bottomMenuJsonString = "$bottomMenuJsonList/bottom_menu.json"
            val jsonAssets = resources.assets.list(bottomMenuJsonList)
            // AssetManager.list returns bare file names, so the folder prefix is stripped before
            // the lookup. A null listing compares unequal to true and takes the not-in-folder
            // branch.
            return if (jsonAssets?.contains(bottomMenuJsonString.removePrefix("$bottomMenuJsonList/")) == true) {
                resources.assets.open(bottomMenuJsonString).use { stream ->
                    val buffer = ByteArray(stream.available())
                    // An empty asset reads zero bytes, or -1 at end of stream, and yields null
                    // instead of parsing an empty string.
                    return if (stream.read(buffer) > 0) {
                        val json = String(
                            buffer,
                            Charset.forName("UTF-8")
                        )
                        Gson().fromJson(json, BottomMenuItemsResponse::class.java)
                    } else {
                        Timber.i("Could not load json assets $bottomMenuJsonString: couldn't read.")
                        null
                    }
                }
            } else {
                Timber.i("Could not load json asset $bottomMenuJsonString: not in folder.")
                null
            }
        } catch (e: Throwable) {
            Timber.w(e)
            return null
        }
    }
}
