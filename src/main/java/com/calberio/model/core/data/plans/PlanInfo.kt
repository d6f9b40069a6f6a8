/*
 * The network plans of one source (the network's own maps, or the additional legacy ones): the
 * network's name and code, and each plan with its link, label, size, date and, once it was saved
 * on the device, the file name it was saved under.
 */
package com.calberio.model.core.data.plans

data class PlanInfo(
    val source: Source,
    val name: String?,
    val code: Int?,
    val maps: List<Plan>
) {
    enum class Source {
        NETWORK,
        LEGACY
    }

    data class Plan(
        val url: String,
        val label: String,
        val lastModifiedAt: Long?,
        val sizeInMb: Double?,
        val builtInAssetPath: String? = null
    )
}
