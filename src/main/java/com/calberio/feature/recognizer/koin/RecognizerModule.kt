/*
 * Supplies the recognizer feature's Koin setup as a one-element list holding qrCodeModule.
 */
package com.calberio.feature.recognizer.koin

import com.calberio.core.koin.KoinModuleInterface
import org.koin.core.module.Module

public class RecognizerModule : KoinModuleInterface {
    override fun koinModules(): List<Module> = listOf(qrCodeModule)
}
