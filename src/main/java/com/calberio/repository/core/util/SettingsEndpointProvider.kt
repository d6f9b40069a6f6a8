/*
 * Server addresses that a module adds to the developer settings' list, by environment name, after
 * the fixed environments (prod, preprod, qa, dev). The default one adds the local backend that the
 * app's initial address resource names, as "local".
 */
package com.calberio.repository.core.util

import android.content.res.Resources
import com.calberio.repository.core.R

interface SettingsEndpointProvider {
    fun provide(resources: Resources): Map<String, String>
}

class DefaultSettingsEndpointProvider : SettingsEndpointProvider {
    override fun provide(resources: Resources): Map<String, String> =
        mapOf("local" to resources.getString(R.string.server_address_initial))
}
