/*
 * Registers the transit pass data sources and repository as Koin singletons, so all consumers
 * share one local cache.
 */
package com.calberio.repository.route.koin

import com.calberio.repository.route.DefaultTransitPassRepository
import com.calberio.repository.route.LocalTransitPassDataSource
import com.calberio.repository.route.RemoteTransitPassDataSource
import com.calberio.repository.route.TransitPassRepository

import org.koin.dsl.module

val routeRepoModule = module {

    single { RemoteTransitPassDataSource(get()) }

    single { LocalTransitPassDataSource() }

    // Exposed under the interface; the three get() calls resolve by type.
    single<TransitPassRepository> { DefaultTransitPassRepository(get(), get(), get()) }

}
