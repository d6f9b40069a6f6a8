/*
 * Remembers which launch news have been shown (their ids, in the app's preferences), so that each
 * news is shown once.
 */
package com.`is`.android.data.launchnews.datasource

import android.content.Context
import androidx.core.content.edit
import com.`is`.android.data.launchnews.model.LaunchNews
import org.koin.core.context.GlobalContext

object LaunchNewsManager {
    private const val PREFERENCES = "launch_news"
    private const val KEY_SHOWN = "shown_ids"

    private val preferences
        get() = GlobalContext.get().get<Context>().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /** Records the news as shown. */
    @JvmStatic
    fun insert(news: LaunchNews) {
        val shown = preferences.getStringSet(KEY_SHOWN, emptySet()).orEmpty()
        preferences.edit { putStringSet(KEY_SHOWN, shown + news.id) }
    }

    @JvmStatic
    fun isShown(id: String): Boolean = id in preferences.getStringSet(KEY_SHOWN, emptySet()).orEmpty()
}
