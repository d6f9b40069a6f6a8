package com.`is`.android

import android.provider.Settings
import com.`is`.android.domain.alerting.AlertingManager
import com.`is`.android.domain.favorites.FavoritesManager
import org.koin.core.annotation.KoinInternalApi

/**
 * The Application of the tests (robolectric.properties). Each Robolectric test starts a new
 * Application in the same process, and MainApplication replaces the Koin container; the app's
 * process-wide managers built by an earlier test (the alerting client and the favourites manager,
 * which every start of MainCalbeRio builds) still hold that test's container, closed by then, and
 * fail with ClosedScopeException. They are forgotten first, as a new process would not have them;
 * so are the singles that the process-wide modules still hold (a single that a test overrode is not
 * dropped with its container, and the next start would get it back, e.g. a previous test's preferences).
 */
class TestMainApplication : MainApplication() {

    @OptIn(KoinInternalApi::class)
    override fun onCreate() {
        appModules.forEach { module -> module.mappings.values.forEach { it.dropAll() } }
        listOf(FavoritesManager::class.java, AlertingManager::class.java).forEach {
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // A device has an id (ANDROID_ID), which the ticketing requests carry; Robolectric's has none.
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e31")
        super.onCreate()
    }
}
