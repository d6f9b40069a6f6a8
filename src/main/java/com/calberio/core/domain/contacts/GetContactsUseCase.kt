/*
 * The ways to contact the network's support, as the contacts picker lists them: the contacts of
 * the current network that have a value, in the network's order. When the network lists none, the
 * app's own support phone number and e-mail address (string resources, when not empty) stand in.
 */
package com.calberio.core.domain.contacts

import android.content.Context
import android.content.res.Resources
import com.calberio.core.R
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager

class GetContactsUseCase(
    private val appNetworkManager: AppNetworkManager,
    private val resources: Resources,
) {
    operator fun invoke(context: Context): List<AppNetwork.Contact> {
        val fromNetwork = appNetworkManager.network.contacts.filter { it.value.isNotBlank() }
        if (fromNetwork.isNotEmpty()) return fromNetwork
        return listOfNotNull(
            resources.getString(R.string.support_phone_number).takeIf { it.isNotBlank() }
                ?.let { AppNetwork.Contact(AppNetwork.ContactType.PHONE, it, context.getString(R.string.app_name)) },
            resources.getString(R.string.support_email_address).takeIf { it.isNotBlank() }
                ?.let { AppNetwork.Contact(AppNetwork.ContactType.EMAIL, it, context.getString(R.string.app_name)) },
        )
    }
}
