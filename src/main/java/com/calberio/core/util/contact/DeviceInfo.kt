/*
 * The footer of a support e-mail: app name and version, Android version and device model, so that
 * support knows what the user runs. withNetwork adds the id of the network the app serves and
 * withLocale the user's language; both are off for a plain contact e-mail.
 */
package com.calberio.core.util.contact

import android.content.Context
import android.os.Build
import com.calberio.core.R
import com.calberio.core.util.retrieveNetworkId
import com.`is`.android.sharedextensions.getAndroidVersionInfo
import com.`is`.android.sharedextensions.getAppVersion
import com.`is`.android.sharedextensions.getSharedPrefs
import com.`is`.android.sharedextensions.getVersionCode
import java.util.Locale

fun getDeviceInfoForBody(withNetwork: Boolean, withLocale: Boolean, context: Context): String =
    buildList {
        add("${context.getString(R.string.app_name)} ${context.getAppVersion()} (${context.getVersionCode()})")
        add(context.getAndroidVersionInfo())
        add("${Build.MANUFACTURER} ${Build.MODEL}")
        if (withNetwork) {
            context.getSharedPrefs()?.retrieveNetworkId()?.takeIf { it >= 0 }?.let { add("Network $it") }
        }
        if (withLocale) add(Locale.getDefault().toLanguageTag())
    }.joinToString("\n")
