/*
 * The server address the app talks to, as kept in the preferences: the developer settings' choice,
 * else the initial address resource. It ends with a slash, so a service path is appended directly.
 */
package com.calberio.repository.core.util

import android.content.SharedPreferences
import android.content.res.Resources
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.repository.core.R

fun SharedPreferences.getStoredServerAddress(resources: Resources): String =
    getString(PREF_SERVER_ADDRESS, null)?.takeIf { it.isNotBlank() }
        ?: resources.getString(R.string.server_address_initial)
