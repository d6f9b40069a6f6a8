/*
 * A network plan kept on the device: the network it belongs to, its source, its link and label,
 * size and date, and (once its file was saved) the time it was saved, which names the file.
 */
package com.calberio.repository.core.data.transport.networkplans

data class PlanEntity(
    val id: Long,
    val networkName: String?,
    val networkId: Int?,
    val source: String,
    val link: String,
    val label: String,
    val sizeInMb: Double?,
    val lastModifiedAt: Long?,
    val lastSavedTimestamp: Long? = null
)
