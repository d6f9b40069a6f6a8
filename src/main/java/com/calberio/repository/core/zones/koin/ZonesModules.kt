/*
 * Koin definitions of the brand service zones: the remote source on the V3 service and the
 * cached zones repository, both resolving the current network through AppNetworkManager. The core
 * modules load them with the rest of the core data layer.
 */
package com.calberio.repository.core.zones.koin

import com.calberio.repository.core.zones.data.DefaultZonesRepository
import com.calberio.repository.core.zones.data.ZonesRemoteDataSource
import com.calberio.repository.core.zones.data.ZonesRepository
import org.koin.dsl.module

val zonesModules = module {
    single { ZonesRemoteDataSource(get(), get()) }
    single<ZonesRepository> { DefaultZonesRepository(get(), get()) }
}
