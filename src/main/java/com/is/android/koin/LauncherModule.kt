/*
 * What MainCalbeRio and the start flow's screens ask Koin for, while the modules that declare it
 * (core's coreModule, MainActivityModule) wait in src/pending: the default SharedPreferences,
 * the app's alerts, the compose screens' theme view model (built
 * for the activity that hosts them) and the start flow delegate. Each definition leaves this file
 * when its own module joins the Application's list.
 */
package com.`is`.android.koin

import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.calberio.core.util.dialog.DefaultPaulAlerts
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.design.compose.ui.ActivityThemeHolder
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.design.compose.ui.ThemeDelegate
import com.`is`.android.views.StartFlowDelegate
import com.`is`.android.views.StartFlowDelegateImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val launcherModule = module {
    single<SharedPreferences> { PreferenceManager.getDefaultSharedPreferences(androidContext()) }
    factory<PaulAlerts> { DefaultPaulAlerts() }
    factory<ComposeViewModel> { (activity: ComponentActivity) ->
        ComposeViewModel(
            activityThemeHolder = ActivityThemeHolder(
                scope = activity.lifecycleScope,
                activity = activity,
                themeDelegate = get<ThemeDelegate>(),
            ),
        )
    }
    single<StartFlowDelegate> {
        StartFlowDelegateImpl(androidContext = androidContext(), preferences = get<SharedPreferences>())
    }
}
