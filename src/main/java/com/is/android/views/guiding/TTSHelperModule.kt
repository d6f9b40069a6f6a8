/*
 * Koin definition of the speech helper that the step-by-step guidance reads its step-ending
 * warnings with (GuidingViewModel, GuidingManager, the guiding service): one per app. guidingModule
 * (GuidingModule.kt) asks for it and declares it nowhere.
 */
package com.`is`.android.views.guiding

import com.`is`.android.helper.TTSHelper
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val ttsHelperModule = module {
    single { TTSHelper(androidContext()) }
}
