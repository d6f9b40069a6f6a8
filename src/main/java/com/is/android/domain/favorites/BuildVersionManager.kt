/*
 * Notices the first start after the app was updated. It keeps the version code of the last start
 * in the default preferences; when the running version differs from it, the favourites kept on the
 * device are marked to be merged again with the account's at the next sync (an update can change
 * what the favourites hold), then the new version is kept. A first install keeps its version
 * without counting as an upgrade.
 */
package com.`is`.android.domain.favorites

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.calberio.log.Timber
import com.`is`.android.favorites.repository.FavoriteSyncDelegate
import com.`is`.android.sharedextensions.versionCode
import org.koin.core.component.KoinComponent

class BuildVersionManager private constructor(private val context: Context) : KoinComponent {

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /** True when a version was kept by an earlier start and it is not the running one. */
    fun isUpgrade(): Boolean {
        val last = preferences.getLong(PREF_LAST_VERSION_CODE, NO_VERSION)
        return last != NO_VERSION && last != context.versionCode
    }

    /**
     * Runs the upgrade steps once per new version, then keeps the running version. Without the
     * favourites in the build there is nothing to merge again.
     */
    suspend fun onUpgrade() {
        val current = context.versionCode
        if (isUpgrade()) {
            Timber.d("App upgraded to $current, favourites will be merged again")
            getKoin().getOrNull<FavoriteSyncDelegate>()?.setSyncNeeded(true)
        }
        if (preferences.getLong(PREF_LAST_VERSION_CODE, NO_VERSION) != current) {
            preferences.edit { putLong(PREF_LAST_VERSION_CODE, current) }
        }
    }

    companion object {
        private const val PREF_LAST_VERSION_CODE = "pref_last_app_version_code"
        private const val NO_VERSION = -1L

        @Volatile
        private var instance: BuildVersionManager? = null

        @JvmStatic
        fun getInstance(context: Context): BuildVersionManager =
            instance ?: synchronized(this) {
                instance ?: BuildVersionManager(context.applicationContext).also { instance = it }
            }
    }
}
