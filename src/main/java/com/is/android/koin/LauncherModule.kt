/*
 * What MainCalbeRio and the start flow's screens ask Koin for, while the module that declares it
 * (MainActivityModule) waits in src/pending: the compose screens' theme view model (built for the
 * activity that hosts them) and the start flow delegate. Each definition leaves this file when its
 * own module joins the Application's list (the default SharedPreferences and the app's alerts now
 * come from core's coreModule).
 */
package com.`is`.android.koin

import android.content.SharedPreferences
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.calberio.design.compose.ui.ActivityThemeHolder
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.design.compose.ui.ThemeDelegate
import com.`is`.android.views.StartFlowDelegate
import com.`is`.android.views.StartFlowDelegateImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val launcherModule = module {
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
