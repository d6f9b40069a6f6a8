/*
 * Switches the app to another server environment. The new address must be a web address (http or
 * https); any other text is refused with a message and nothing changes. An accepted address first
 * clears what belongs to the old server: the device's traffic-alert subscriber, the public and
 * user tokens, the signed-in user, the local user data (favourites, search history, ticketing
 * profiles, plans) and the scheduled background work. The address is then stored, the Koin
 * definitions are loaded again so that every service is rebuilt on the new address, and the app
 * restarts on its launcher screen. A failing clear step is logged and the switch goes on.
 */
package com.calberio.menu.settings.general.usecases

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.work.WorkManager
import com.calberio.core.domain.RemoveAuthTokensUseCase
import com.calberio.core.domain.RemoveUserUseCase
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.interop.instantbase.DeleteLocalDataUseCase
import com.calberio.feature.interop.instantbase.alerting.AlertingCompatInterop
import com.calberio.log.Timber
import com.calberio.menu.R
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.MainApplication
import com.`is`.android.sharedextensions.toast
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules

class ResetDataOnEnvSwitch(
    private val application: Application,
    private val prefs: SharedPreferences,
    private val removeAuthTokens: RemoveAuthTokensUseCase,
    private val workManager: WorkManager,
    private val removeUser: RemoveUserUseCase?,
    private val deleteLocalData: DeleteLocalDataUseCase?,
    private val alerting: AlertingCompatInterop,
    private val dispatcherProvider: CoroutinesDispatcherProvider,
) {

    /** Whether the switch was made; false for an address that is refused. */
    suspend operator fun invoke(newAddress: String, activity: Activity): Boolean {
        val url = newAddress.trim().toHttpUrlOrNull()
        if (url == null || url.host.isBlank()) {
            activity.toast(activity.getString(R.string.settings_server_address_invalid, newAddress))
            return false
        }

        withContext(dispatcherProvider.io) {
            step("alerting subscriber") { alerting.deleteSubscriberId() }
            step("tokens") { removeAuthTokens() }
            step("user") { removeUser?.invoke() }
            step("local data") { deleteLocalData?.invoke() }
            step("background work") { workManager.cancelAllWork() }
            prefs.edit(commit = true) { putString(PREF_SERVER_ADDRESS, url.toString()) }
        }

        withContext(dispatcherProvider.main) {
            // Services read the address when Koin creates them: a fresh set of definitions
            // builds them again on the new server.
            unloadKoinModules(MainApplication.appModules)
            loadKoinModules(MainApplication.appModules)
            val restart = application.packageManager.getLaunchIntentForPackage(application.packageName)
                ?: Intent(application, activity.javaClass)
            activity.startActivity(restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            activity.finishAffinity()
        }
        return true
    }

    private suspend fun step(name: String, block: suspend () -> Unit) {
        runCatching { block() }.onFailure { Timber.w(Exception("Environment switch: clearing $name failed", it)) }
    }
}
