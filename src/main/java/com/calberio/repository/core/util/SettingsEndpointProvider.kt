/*
 * A source of extra server addresses for the developer settings' environment switch: each
 * provider gives environment names with their addresses, read from the app's resources. The
 * settings list them after the fixed environments (prod, preprod, qa, dev).
 */
package com.calberio.repository.core.util

import android.content.res.Resources

interface SettingsEndpointProvider {
    fun provide(resources: Resources): Map<String, String>
}
