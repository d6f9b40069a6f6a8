/*
 * Stops the use of an app version that the network no longer supports: while the remote
 * configuration's ANDROID_FORCE_UPDATE is on (followed live by FirebaseForceUpdate), the main
 * activity shows a dialog that cannot be dismissed, whose only way out is the app's page in the
 * store. It is shown once per activity (a second call while it shows does nothing).
 */
package com.`is`.android.infrastructure.config

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.calberio.core.utilities.result.Result
import com.calberio.firebaseremoteconfig.domain.FirebaseForceUpdate
import com.calberio.sdk.data.commons.getAppStoreIntent

class DisplayAppForceUpdatePageUseCase(private val forceUpdate: FirebaseForceUpdate) {

    private var shownOn: FragmentActivity? = null

    operator fun invoke(activity: FragmentActivity): Result<Boolean> = try {
        val show = forceUpdate.showForceUpdate.value && shownOn !== activity && !activity.isFinishing
        if (show) {
            shownOn = activity
            AlertDialog.Builder(activity)
                .setTitle(com.`is`.android.R.string.app_update_title)
                .setMessage(com.`is`.android.R.string.app_force_update_message)
                .setCancelable(false)
                .setPositiveButton(com.calberio.core.R.string.update) { _, _ ->
                    shownOn = null
                    activity.startActivity(activity.packageName.getAppStoreIntent())
                }
                .show()
        }
        Result.Success(show)
    } catch (e: Exception) {
        Result.error(e)
    }
}
