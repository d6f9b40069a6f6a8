/*
 * Registers a Koin module whose factory builds a fresh PrivacyHomeViewModel per request from four
 * container-resolved dependencies.
 */
package com.calberio.feature.privacypolicy.koin

import android.content.SharedPreferences
import android.content.res.Resources
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.feature.privacypolicy.ui.PrivacyHomeViewModel
import com.calberio.sdktagmanager.SDKTagManager
import org.koin.dsl.module

public val privacyPolicyModule = module {
    factory {
        val preferences = get<SharedPreferences>()
        val tagManager = get<SDKTagManager>()
        val resources = get<Resources>()
        val alerts = get<PaulAlerts>()
        // The constructor takes resources first, then preferences, so the arguments are reordered
        // from the fetch order above.
        PrivacyHomeViewModel(
            resources,
            preferences,
            tagManager,
            alerts
        )
    }
}
