/*
 * Opens the action's uri in an external app through an ACTION_VIEW intent started from the
 * navigation's activity.
 */
package com.calberio.instantbase.actions.handlers.core

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.log.Timber
import com.calberio.model.core.data.action.Action
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

class WebExternalDisplayAction : CoreActionHandler<Action.Core.WebExternalDisplay> {

    override fun canHandle(): KClass<Action.Core.WebExternalDisplay> = Action.Core.WebExternalDisplay::class

    override fun perform(
        action: Action.Core.WebExternalDisplay,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?
    ) {
        try {
            val activity = navigation.activity
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(action.uri))
            // FLAG_ACTIVITY_NEW_TASK starts the target app in its own task instead of on this
            // activity's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            // When no installed app can handle the uri, the failure is logged as a warning and
            // nothing else happens.
            Timber.w(Exception("No application found to open this uri : ${action.uri}"))
        }
    }
}
