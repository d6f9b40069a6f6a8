/*
 * Opens the action's deep link through an ACTION_VIEW intent started from the navigation's
 * activity, so that the screen or app that declares the link shows it.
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

class DeeplinkAction : CoreActionHandler<Action.Core.Deeplink> {

    override fun canHandle(): KClass<Action.Core.Deeplink> = Action.Core.Deeplink::class

    override fun perform(
        action: Action.Core.Deeplink,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?
    ) {
        try {
            navigation.activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action.deeplinkUrl)))
        } catch (exception: ActivityNotFoundException) {
            // Nothing on the device opens the link: the failure is logged and nothing else happens.
            Timber.w(Exception("No screen found to open this deep link : ${action.deeplinkUrl}"))
        }
    }
}
