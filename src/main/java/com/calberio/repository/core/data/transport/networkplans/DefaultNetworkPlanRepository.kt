/*
 * The network plans: maps lists the network's plans from the server; legacyMaps the plans saved on
 * the device, by network; mapFile gives a plan's file, downloading it into the asked folder unless
 * it is already there, and keeps the plan as saved. Failures are Result errors, not exceptions.
 */
package com.calberio.repository.core.data.transport.networkplans

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.plans.PlanInfo
import org.mobilenativefoundation.store.store5.Fetcher
import org.mobilenativefoundation.store.store5.Store
import org.mobilenativefoundation.store.store5.StoreBuilder
import java.io.File

/**
 * Gives three Stores over the two data sources, plus a reset. mapFile looks for a kept plan with
 * the same link and rebuilds its file name from the kept save time. It downloads only when that
 * file is absent, and it records a new entity only after a successful download, so the next query
 * for that link finds it. legacyMaps reads the same kept entities, grouped by network id and name.
 * Entities written by mapFile have a null network, so they all fall into one group.
 * deleteAllMapsLocally empties both the folder and the preferences before clearing the two local
 * Stores.
 */
class DefaultNetworkPlanRepository(
    private val remote: RemoteNetworkPlanDataSource,
    private val local: LocalNetworkPlanDataSource
) : NetworkPlanRepository {

    override val maps: Store<Unit, Result<List<PlanInfo>>> =
        StoreBuilder.from(Fetcher.of { _: Unit -> remote.getPlans() }).build()

    override val legacyMaps: Store<Unit, Result<List<PlanInfo>>> = StoreBuilder.from(
        Fetcher.of { _: Unit ->
            Result.success(local.plans().groupBy { it.networkId to it.networkName }.map { (network, plans) ->
                plans.toPlanInfo(PlanInfo.Source.LEGACY, network.second, network.first)
            })
        }
    ).build()

    override val mapFile: Store<MapFileQuery, Result<File>> = StoreBuilder.from(
        Fetcher.of { query: MapFileQuery ->
            val kept = local.plans().firstOrNull { it.link == query.plan.url }
            // A null save time means no file is looked for, and the plan downloads again. A time
            // of 0 gives the bare name, so link "x/a.pdf?v=2" names "a.pdf", while time 17 names
            // "17_a.pdf".
            val keptFile = kept?.lastSavedTimestamp
                ?.let { File(query.location, LocalNetworkPlanDataSource.filenameFor(kept.link, it.takeIf { it != 0L })) }
            // A kept entity whose file was deleted by hand falls through to a fresh download.
            if (keptFile != null && keptFile.exists()) {
                Result.success(keptFile)
            } else {
                // The same savedAt goes into both the file name and the entity, so the lookup at
                // the top of the fetcher rebuilds this exact name next time.
                val savedAt = System.currentTimeMillis()
                val target = File(query.location, LocalNetworkPlanDataSource.filenameFor(query.plan.url, savedAt))
                remote.download(query.plan.url, target).also { result ->
                    if (result is Result.Success) {
                        // save replaces any kept entity with this link. sizeInMb divides the
                        // written bytes by 1_048_576, so 2_097_152 bytes gives 2.0.
                        local.save(PlanEntity(id = 0, networkName = null, networkId = null, source = PlanInfo.Source.NETWORK.toString(),
                            link = query.plan.url, label = query.plan.label, sizeInMb = target.length() / 1_048_576.0,
                            lastModifiedAt = query.plan.lastModifiedAt, lastSavedTimestamp = savedAt))
                    }
                }
            }
        }
    ).build()

    override suspend fun deleteAllMapsLocally(location: String) {
        local.deleteAll(location)
        // Clearing after deleteAll means the next reads fetch again instead of answering with
        // plans or files that are now gone.
        legacyMaps.clear()
        mapFile.clear()
    }
}
