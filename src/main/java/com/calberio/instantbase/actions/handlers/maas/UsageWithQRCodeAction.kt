/*
 * Handles the QR-code usage action by checking location permission, then navigating to whatever
 * destination that check yields.
 */
package com.calberio.instantbase.actions.handlers.maas

import androidx.lifecycle.MutableLiveData
import com.calberio.core.util.coroutines.task
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.instantbase.actions.handlers.maas.domain.CheckLocationPermission
import com.calberio.model.core.data.action.Action
import kotlinx.coroutines.CoroutineScope

class UsageWithQRCodeAction(
    private val checkLocationPermissions: CheckLocationPermission
) : MaasActionHandler<Action.Maas.UsageWithQrCode> {
    override fun canHandle() = Action.Maas.UsageWithQrCode::class

    override fun perform(
        action: Action.Maas.UsageWithQrCode,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?,
        loader: MutableLiveData<Boolean>?,
        successBlock: (suspend () -> Unit)?
    ) {
        // The task runs the request first, then either the success block or the error block.
        coroutineScope.task {
            // The permission check runs on the main dispatcher
            request(MAIN) { checkLocationPermissions(navigation) }
            // The check's result is passed straight to navigate and used as the destination.
            success { navigation.navigate(it) }
            // Failures are dropped, so the user sees no alert and there is no navigation.
            error { }
        }
    }
}
