/*
 * Runs in the background, taking an AvoidStop from an incoming intent and passing it to
 * AvoidStopUseCase inside CoroutineIntentService's suspend handler.
 */
package com.calberio.route.domain

import android.content.Intent
import com.calberio.core.koin.util.tryLoadKoinModules
import com.calberio.core.util.services.CoroutineIntentService
import com.calberio.model.core.data.journey.AvoidStop
import com.calberio.route.koin.avoidStopModule
import org.koin.android.ext.android.inject

class AddAvoidStopService: CoroutineIntentService("AddAvoidStopService") {

    /**
     * The lazy delegate loads avoidStopModule at most once per service instance, and onCreate
     * triggers it before onHandleIntent first resolves the injected use case.
     */
    private val loadFeatures by lazy { tryLoadKoinModules(avoidStopModule) }
    private fun injectFeatures() = loadFeatures

    override fun onCreate() {
        super.onCreate()
        injectFeatures()
    }

    internal val avoidStop: AvoidStopUseCase by inject()

    override suspend fun onHandleIntent(intent: Intent?) {
        // A null intent or a missing AVOID_STOP extra is ignored without any call.
        intent?.getParcelableExtra<AvoidStop?>("AVOID_STOP")?.let {
            avoidStop(it)
        }
    }
}
