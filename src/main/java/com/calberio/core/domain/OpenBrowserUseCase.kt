/*
 * Opens a URL with an ACTION_VIEW intent, optionally after a confirmation dialog that names the
 * app. An analytics event is recorded before each launch attempt. A generic error alert is shown
 * when no activity can handle the link.
 */
package com.calberio.core.domain

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.calberio.core.R
import com.calberio.design.tools.alert
import com.calberio.log.Timber
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events

class OpenBrowserUseCase(private val sdkTagManager: SDKTagManager) {

    operator fun invoke(context: Context, url: String) {
        // When the flag is set, launching waits for the OK button, and cancel only dismisses the
        // dialog.
        if (context.resources.getBoolean(R.bool.display_alert_when_action_will_leave_app)) {
            context.alert {
                message = context.getString(
                    R.string.action_alert_will_leave_app_message,
                    context.getString(R.string.app_name)
                )
                positiveButton(android.R.string.ok) {
                    launchIntent(context, url)
                }
                negativeButton(android.R.string.cancel) {
                    // cancel
                }
            }.show()
        } else {
            launchIntent(context, url)
        }
    }

    private fun launchIntent(context: Context, url: String) {
        try {
            // Tracked before startActivity, so the event is recorded even when the launch then
            // fails.
            sdkTagManager.track {
                batch(Events.OPEN_ACTION)
            }
            // Only ActivityNotFoundException is caught; Uri.parse does not validate, so any string
            // reaches this call.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "Nothing registered to handle opening that kind of link.")
            // This may get thrown if for instance no browser is available on phone.
            context.alert {
                message = context.getString(R.string.error_generic)
                positiveButton(android.R.string.ok) {
                    // nothing
                }
            }.show()
        }
    }
}
