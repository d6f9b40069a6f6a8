/*
 * A feature that brings its own Koin modules: the application loads koinModules() of each such
 * feature it finds, next to its own module list.
 */
package com.calberio.core.koin

import org.koin.core.module.Module

interface KoinModuleInterface {
    fun koinModules(): List<Module>
}
