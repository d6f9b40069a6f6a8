/*
 * Runs in the background, taking an AvoidLine from an incoming intent and passing it to
 * AvoidLineUseCase inside CoroutineIntentService's suspend handler.
 */
package com.calberio.route.domain

import android.content.Intent
import com.calberio.core.koin.util.tryLoadKoinModules
import com.calberio.core.util.services.CoroutineIntentService
import com.calberio.model.core.data.journey.AvoidLine
import com.calberio.route.koin.avoidLineModule
import org.koin.android.ext.android.inject

class AddAvoidLineService : CoroutineIntentService("AddAvoidLineService") {

    /**
     * The lazy delegate loads avoidLineModule at most once per service instance, and onCreate
     * triggers it before onHandleIntent first resolves the injected use case.
     */
    private val loadFeatures by lazy { tryLoadKoinModules(avoidLineModule) }
    private fun injectFeatures() = loadFeatures

    override fun onCreate() {
        super.onCreate()
        injectFeatures()
    }

    internal val addAvoidLine: AvoidLineUseCase by inject()

    override suspend fun onHandleIntent(intent: Intent?) {
        // A null intent or a missing AVOID_LINE extra is ignored without any call.
        intent?.getParcelableExtra<AvoidLine?>("AVOID_LINE")?.let {
            addAvoidLine(it)
        }
    }
}
