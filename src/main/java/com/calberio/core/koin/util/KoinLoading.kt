/*
 * Loads Koin modules that a component needs late (a service started on its own), once Koin has
 * been started: a module that is already loaded is loaded again without harm, and when Koin is
 * not started yet nothing is loaded and false is returned.
 */
package com.calberio.core.koin.util

import com.calberio.log.Timber
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module

fun tryLoadKoinModules(vararg modules: Module): Boolean {
    if (GlobalContext.getOrNull() == null) {
        Timber.w("Koin is not started, modules not loaded")
        return false
    }
    return runCatching { loadKoinModules(modules.toList()) }
        .onFailure { Timber.w(it, "Could not load Koin modules") }
        .isSuccess
}
