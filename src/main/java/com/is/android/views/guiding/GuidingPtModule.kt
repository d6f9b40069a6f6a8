/*
 * Koin definitions of the public-transport guidance, as guidingModule (GuidingModule.kt) declares
 * them, until that module can join: it also builds the bike guidance's view model, whose classes
 * (nornetor) are not in the build. The guided journey's repository and the guiding manager are
 * single, so the roadmap, the guidance screen and the guiding service share them.
 */
package com.`is`.android.views.guiding

import com.`is`.android.helper.TTSHelper
import com.`is`.android.views.guiding.data.GuidingRepository
import com.`is`.android.views.guiding.geofencing.GuidingManager
import com.`is`.android.views.guiding.usecase.GetGuidingUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val guidingPtModule = module {
    viewModel {
        GuidingViewModel(
            context = get(),
            appNetworkManager = get(),
            sdkTagManager = get(),
            guidingManager = get(),
            ttsHelper = get(),
            getGuiding = get(),
            locationClient = get(),
            journeyRepository = get()
        )
    }
    single { GuidingRepository() }
    single { GetGuidingUseCase(guidingRepository = get()) }
    single<GuidingManager> { GuidingManager(get(named("mainActivityClass"))) }
    single { TTSHelper(androidContext()) }
}
