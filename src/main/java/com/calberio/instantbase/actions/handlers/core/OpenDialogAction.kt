/*
 * Shows an alert dialog on the navigation's fragment, built from the resource ids in the action's
 * popUp. Nothing is shown when there is no fragment. The title, message and OK button are each
 * added only when their resource id is set. A close button is always added and dismisses the
 * dialog without further work.
 */
package com.calberio.instantbase.actions.handlers.core

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.calberio.core.R
import com.calberio.design.tools.alert
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.instantbase.actions.popUp
import com.calberio.log.Timber
import com.calberio.model.core.data.action.Action
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

class OpenDialogAction : CoreActionHandler<Action.Core.OpenDialogAction> {

    override fun canHandle(): KClass<out Action.Core> = Action.Core.OpenDialogAction::class

    override fun perform(
        action: Action.Core.OpenDialogAction,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?
    ) {
        navigation.fragment?.alert {
            action.popUp.titleTextRes?.let { title ->
                setTitleResource(title)
            }
            action.popUp.messageTextRes?.let { message ->
                setMessage(navigation.context.getString(message))
            }
            action.popUp.okButtonTextRes?.let { textRes ->
                positiveButton(textRes) {
                    // The OK button acts only when popUp.url is set. It resolves the resource to a
                    // string, parses it as a URI and sends it as an ACTION_VIEW intent.
                    action.popUp.url?.let { url ->
                        val stringUrl = navigation.context.getString(url)
                        try {
                            navigation.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(stringUrl)))
                        } catch (exception: ActivityNotFoundException) {
                            // If no installed app can handle the URI, the failure is logged as a
                            // warning and the dialog action ends there.
                            Timber.w(Exception("No application found to open this uri : $stringUrl"))
                        }
                    }
                }
            }
            negativeButton(R.string.close) {}
        }?.show()
    }
}
