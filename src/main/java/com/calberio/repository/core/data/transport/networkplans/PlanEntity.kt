/*
 * Converts between stored plan entities and the PlanInfo model: a list of entities becomes one
 * PlanInfo carrying the network name, code and source. Each plan maps back to its own entity with
 * id 0, without a lastSavedTimestamp.
 */
package com.calberio.repository.core.data.transport.networkplans

import com.calberio.model.core.data.plans.PlanInfo

fun List<PlanEntity>.toPlanInfo(
    source: PlanInfo.Source,
    name: String?,
    code: Int?
) = PlanInfo(
    source = source,
    name = name,
    code = code,
    maps = map { entity -> entity.toPlan() }
)

fun PlanEntity.toPlan() = PlanInfo.Plan(
    url = link,
    label = label,
    lastModifiedAt = lastModifiedAt,
    sizeInMb = sizeInMb,
    // A zero timestamp means no specific saved version
    builtInAssetPath = lastSavedTimestamp?.let {
        // A null timestamp leaves builtInAssetPath null; otherwise the filename is built from the
        // link, plus the timestamp when it is non-zero.
        LocalNetworkPlanDataSource.filenameFor(link, it.takeIf { it != 0L })
    }
)

fun PlanInfo.toPlanEntityList() = maps.map { plan ->
    PlanEntity(
        id = 0,
        networkName = name,
        networkId = code,
        source = source.toString(),
        link = plan.url,
        label = plan.label,
        sizeInMb = plan.sizeInMb,
        lastModifiedAt = plan.lastModifiedAt
    )
}
