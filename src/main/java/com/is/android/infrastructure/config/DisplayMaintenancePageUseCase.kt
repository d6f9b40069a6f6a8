/*
 * Shows the maintenance page while the remote configuration turns it on (IS_MAINTENANCE_PAGE_ENABLED):
 * the page at IS_MAINTENANCE_PAGE_URL opens full screen in the app's web view over the main activity.
 * It is not opened twice while it is already in front. Turned on with no page address, it is an error.
 */
package com.`is`.android.infrastructure.config

import android.content.Intent
import com.calberio.core.utilities.result.Result
import com.calberio.features.InstantBase.BaseContentWebView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.base.BaseContentWebViewActivity

class DisplayMaintenancePageUseCase {

    operator fun invoke(config: FirebaseRemoteConfig, mainCalbeRio: MainCalbeRio): Result<Unit> = try {
        if (config.getBoolean(FCMConfig.IS_MAINTENANCE_PAGE_ENABLED) && !mainCalbeRio.isFinishing) {
            val url = config.getString(FCMConfig.IS_MAINTENANCE_PAGE_URL)
            require(url.isNotBlank()) { "Maintenance page enabled without ${FCMConfig.IS_MAINTENANCE_PAGE_URL}" }
            mainCalbeRio.startActivity(
                Intent(mainCalbeRio, BaseContentWebViewActivity::class.java)
                    .putExtra(BaseContentWebView.INTENT_URL, url)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            )
        }
        Result.Success(Unit)
    } catch (e: Exception) {
        Result.error(e)
    }
}
