/*
 * Starts and configures the Batch push SDK behind the BatchSDK interface. init picks a production
 * or development API key from the stored server address, installs a deep-link interceptor, starts
 * Batch and registers its lifecycle helper. It then names the default notification channel and
 * sets which device data Batch collects. When the identify flag resource is on, init also collects
 * the user flow and sends Batch a hashed identifier, or null, on every emission. The other
 * overrides forward directly to Batch, so init must run first.
 */
package com.calberio.batch

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.core.app.TaskStackBuilder
import com.batch.android.Batch
import com.batch.android.BatchActivityLifecycleHelper
import com.batch.android.BatchDeeplinkInterceptor
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.feature.interop.batch.BatchSDK
import com.calberio.features.PrivacyPolicy
import com.calberio.features.hasFeature
import com.calberio.repository.core.R as CoreR
import com.calberio.repository.core.Secrets
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class BatchSDKConfig(
    private val prefs: SharedPreferences,
    private val activityIntentClass: Class<Activity>,
    private val user: GetUserUseCase,
) : BatchSDK {
    /**
     * Main-dispatcher scope that owns the user-identification collection; nothing here cancels it,
     * so collection lasts as long as this instance.
     */
    private val mainScope = MainScope()

    override fun init(app: Application) {
        val packageName = Secrets::class.java.`package`?.name!!
        val serverAddress = getServerAddress(prefs, app)
        // Any address other than the dev, QA and preprod defaults selects the production key,
        // including a custom or null address; for example, a stored QA default address selects the
        // dev key.
        val key = if (
            serverAddress != app.resources.getString(CoreR.string.server_address_default_dev) &&  //Dev
            serverAddress != app.resources.getString(CoreR.string.server_address_default_qa) && //Qa
            serverAddress != app.resources.getString(CoreR.string.server_address_default_preprod) //Preprod
        ) {
            // A null or blank key from Secrets falls back to the bundled resource key, and the dev
            // branch below does the same.
            Secrets().getBatchProdKey(packageName)?.ifBlank { null}?: app.resources.getString(R.string.batch_prod_key)
        } else {
            Secrets().getBatchDevKey(packageName)?.ifBlank { null }?: app.resources.getString(R.string.batch_dev_key)
        }
        Batch.Actions.setDeeplinkInterceptor(object : BatchDeeplinkInterceptor {
            override fun getIntent(context: Context, deeplinkUrl: String): Intent? {
                if (!deeplinkUrl.contains(NAVIGATE_DEEPLINK)) {
                    return null
                }
                val uri = Uri.parse(deeplinkUrl)
                // A navigate URL with no path segment also returns null, so Batch handles it
                // itself.
                val lastSegment = uri.lastPathSegment ?: return null
                return Intent(context.applicationContext, activityIntentClass).apply {
                    putExtra(FRAGMENT_NAVIGATION, lastSegment)
                }
            }

            // Intercepted links get no synthetic back stack.
            override fun getTaskStackBuilder(context: Context, deeplinkUrl: String): TaskStackBuilder? = null
        })
        Batch.start(key)
        app.registerActivityLifecycleCallbacks(BatchActivityLifecycleHelper())
        val manager = Batch.Push.getChannelsManager()
        manager.setChannelName(app.applicationContext, R.string.batch_default_channel_name)

        // Geo-IP collection is switched on only when the privacy-policy feature is present, while
        // device brand and model are always enabled.
        Batch.updateAutomaticDataCollection {
            if (app.applicationContext.hasFeature(PrivacyPolicy)) {
                it.setGeoIPEnabled(true)
            }
            it.setDeviceBrandEnabled(true)
            it.setDeviceModelEnabled(true)
        }

        if (app.resources.getBoolean(R.bool.batch_identify_user)) {
            // Every emission re-identifies the profile. flowOn moves the hashing upstream onto
            // Default, while the launch itself runs in the main scope. A null user clears the
            // identity.
            user()
                .onEach { user ->
                    if (user != null) {
                        // Identify with the hex SHA-1 hash of the email rather than the email itself
                        setCustomUserId(
                            MessageDigest.getInstance("SHA-1")
                                .digest(user.email.toByteArray())
                                .joinToString("") { "%02x".format(it) },
                        )
                    } else {
                        setCustomUserId(null)
                    }
                }
                .flowOn(Dispatchers.Default)
                .launchIn(mainScope)
        }
    }

    /**
     * The Batch installation ID serves as the channel ID and is null when Batch has none.
     */
    override fun getChannelId(): String? = Batch.User.getInstallationID()

    override fun displayDebugView(context: Context) {
        Batch.Debug.startDebugActivity(context)
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        Batch.onNewIntent(activity, intent)
    }

    override fun setCustomUserId(userId: String?) {
        Log.d("BATCH", "Setting custom user id: $userId")
        Batch.Profile.identify(userId)
    }

    /**
     * Uses the initial server address resource when no custom address has been stored under this
     * key.
     */
    private fun getServerAddress(prefs: SharedPreferences, context: Context): String? = prefs.getString(
        "KEY_ADDRESS_IP_CUSTOM_2",
        context.getString(CoreR.string.server_address_initial),
    )

    companion object {
        // Matched with contains, so the prefix may appear anywhere in the URL, not only at its
        // start.
        const val NAVIGATE_DEEPLINK = "https://isapp/navigate"
        // Intent extra key that carries the last path segment of a navigate deep link.
        const val FRAGMENT_NAVIGATION = "MainCalbeRio.fragment.navigation"
    }
}
