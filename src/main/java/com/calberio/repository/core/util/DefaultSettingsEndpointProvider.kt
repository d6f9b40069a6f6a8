/*
 * The core data layer's extra environment: "initial", the server address the app was built with
 * (server_address_initial), so the developer settings can switch back to it after trying another.
 */
package com.calberio.repository.core.util

import android.content.res.Resources
import com.calberio.repository.core.R

class DefaultSettingsEndpointProvider : SettingsEndpointProvider {
    override fun provide(resources: Resources): Map<String, String> =
        mapOf("initial" to resources.getString(R.string.server_address_initial))
}
