/*
 * The app's step before a sign-out: when ticketing is in the app, it drops the user's ticketing
 * profiles kept on the device, so that the next user does not see them.
 */
package com.calberio.authentication.domain.logout

import com.calberio.feature.interop.bilettique.repository.DeleteAllProfiles
import org.koin.core.component.KoinComponent

class PreLogoutActionImpl : PreLogoutAction, KoinComponent {
    override suspend fun invoke() {
        getKoin().getOrNull<DeleteAllProfiles>()?.invoke()
    }
}
