/*
 * The app's Application, named in the manifest: starts Koin with the Android context and every
 * Koin module of the program, before any screen asks for its dependencies. It also gives
 * WorkManager its configuration: the library's own start-up initializer is not merged into this
 * manifest, so WorkManager initializes itself on first use from the Configuration.Provider.
 */
package com.`is`.android

import android.app.Application
import android.util.Log
import androidx.work.Configuration
import com.calberio.android.eticketing.koin.deviceConfigModule
import com.calberio.commonservices.google.koin.locationModule
import com.calberio.design.compose.ui.designModule
import com.calberio.feature.recognizer.koin.qrCodeModule
import com.calberio.vision.google.koin.visionModule
import com.calberio.location.google.koin.geofenceModule
import com.calberio.performance.google.koin.performanceModule
import com.calberio.toggling.koin.togglingModule
import com.calberio.sdktagmanager.koin.sdkTagManagerModule
import com.calberio.onboarding.koin.onBoardingModule
import com.calberio.feature.privacypolicy.koin.privacyPolicyModule
import com.`is`.android.koin.launcherModule
import com.`is`.android.koin.startModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module

class MainApplication : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        // One Koin per process; a new Application in the same process (each Robolectric test
        // creates one) replaces the previous container instead of failing.
        stopKoin()
        startKoin {
            androidContext(this@MainApplication)
            modules(appModules)
        }
    }

    /** Background work (data checks, periodic clean-ups) logs at INFO and above. */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build()

    companion object {
        /** Every Koin module of the program; each area adds its modules here as it joins. */
        val appModules: List<Module> = listOf(
            deviceConfigModule,
            locationModule,
            geofenceModule,
            performanceModule,
            visionModule,
            qrCodeModule,
            togglingModule,
            sdkTagManagerModule,
            startModule,
            launcherModule,
            onBoardingModule,
            privacyPolicyModule,
            designModule,
        )
    }
}
