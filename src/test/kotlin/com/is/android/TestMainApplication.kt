package com.`is`.android

import android.provider.Settings
import androidx.core.content.FileProvider
import com.calberio.batch.BatchSDKConfig
import com.calberio.feature.interop.batch.BatchSDK
import com.`is`.android.domain.alerting.AlertingManager
import com.`is`.android.domain.favorites.FavoritesManager
import com.calberio.menu.MenuTestApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.robolectric.TestLifecycleApplication
import org.robolectric.shadows.ShadowChoreographer
import java.lang.reflect.Method

/**
 * The Application of the tests (robolectric.properties). Each Robolectric test starts a new
 * Application in the same process, and MainApplication replaces the Koin container; the app's
 * process-wide managers built by an earlier test (the alerting client and the favourites manager,
 * which every start of MainCalbeRio builds) still hold that test's container, closed by then, and
 * fail with ClosedScopeException. They are forgotten first, as a new process would not have them;
 * so are the singles that the process-wide modules still hold (a single that a test overrode is not
 * dropped with its container, and the next start would get it back, e.g. a previous test's preferences).
 * The tests' user has already seen the stub's launch news, shown once at a start after the start flow
 * (LaunchNewsTest forgets it), so the screens a test opens are not covered by it.
 * After each test the main thread runs what the test left queued: Compose's process-wide main
 * dispatcher keeps its "scheduled" marks, and work dropped with the looper would leave every later
 * Compose screen unrecomposed.
 */
class TestMainApplication : MainApplication(), TestLifecycleApplication {

    @OptIn(KoinInternalApi::class)
    override fun onCreate() {
        // Batch's set-up follows the signed-in user in a scope that lasts as long as the process; the
        // container replaced here would go on reading the account from its own server (a previous
        // test's, or the default one before a test points the app at its own) and, refused there,
        // sign the user out of the shared token store.
        batchUserScope()?.cancel()
        appModules.forEach { module -> module.mappings.values.forEach { it.dropAll() } }
        listOf(FavoritesManager::class.java, AlertingManager::class.java).forEach {
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // FileProvider keeps each authority's roots process-wide, resolved in the data directories of
        // the first test that shared a file; each test has directories of its own, as a new process would.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // A device has an id (ANDROID_ID), which the ticketing requests carry; Robolectric's has none.
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e31")
        getSharedPreferences("launch_news", MODE_PRIVATE).edit().putStringSet("shown_ids", setOf("news-valmont-spring")).commit()
        super.onCreate()
    }

    override fun beforeTest(method: Method) = Unit

    override fun prepareTest(test: Any) = Unit

    override fun afterTest(method: Method) {
        ShadowChoreographer.setPaused(false)
        runCatching { MenuTestApp.settle() }
    }

    companion object {
        /** The scope in which the Batch set-up of the current container follows the signed-in user. */
        fun batchUserScope(): CoroutineScope? = (GlobalContext.getOrNull()?.getOrNull<BatchSDK>() as? BatchSDKConfig)?.let {
            BatchSDKConfig::class.java.getDeclaredField("mainScope").apply { isAccessible = true }.get(it) as CoroutineScope
        }
    }
}
