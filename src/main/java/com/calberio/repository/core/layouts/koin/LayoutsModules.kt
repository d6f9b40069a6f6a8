/*
 * Declares the network layout's data classes: its remote source on the V3 core service and the
 * one LayoutsRepository, which keeps the last layout in the shared preferences.
 */
package com.calberio.repository.core.layouts.koin

import com.calberio.repository.core.layouts.data.LayoutsRemoteDataSource
import com.calberio.repository.core.layouts.data.LayoutsRepository
import org.koin.dsl.module

val layoutsModules = module {
    single { LayoutsRemoteDataSource(get(), get()) }
    single { LayoutsRepository(get(), get(), get()) }
}
