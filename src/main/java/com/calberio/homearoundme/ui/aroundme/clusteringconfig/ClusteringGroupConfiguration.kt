/*
 * One clustering group as the configuration stores it (JSON): the place type it applies to, the
 * modes it is narrowed to, the additional information shown on its markers, and its zoom ranges in
 * percent of the map's zoom span (small dot, full marker, name, line picto; a range left out is
 * not used).
 */
package com.calberio.homearoundme.ui.aroundme.clusteringconfig

import com.calberio.homearoundme.data.model.clustering.ClusteringGroupItem

data class ClusteringGroupConfiguration(
    val type: String?,
    val modes: List<String>,
    val additional_info: List<String>,
    val small_min: Int? = 0,
    val small_max: Int? = 0,
    val full_min: Int? = 1,
    val full_max: Int? = 100,
    val name_min: Int? = if (ClusteringAdditionalInfo.NAME.name in additional_info) 1 else null,
    val name_max: Int? = if (ClusteringAdditionalInfo.NAME.name in additional_info) 100 else null,
    val line_picto_min: Int? = if (ClusteringAdditionalInfo.LINE_PICTO.name in additional_info) 1 else null,
    val line_picto_max: Int? = if (ClusteringAdditionalInfo.LINE_PICTO.name in additional_info) 100 else null,
) {
    fun toItem() = ClusteringGroupItem(
        type = type,
        modes = modes,
        smallMin = small_min,
        smallMax = small_max,
        fullMin = full_min,
        fullMax = full_max,
        nameMin = name_min,
        nameMax = name_max,
        linePictoMin = line_picto_min,
        linePictoMax = line_picto_max,
        additional_info = additional_info
    )
}

fun ClusteringGroupItem.toConfiguration() = ClusteringGroupConfiguration(
    type = type,
    modes = modes,
    additional_info = additional_info,
    small_min = smallMin,
    small_max = smallMax,
    full_min = fullMin,
    full_max = fullMax,
    name_min = nameMin,
    name_max = nameMax,
    line_picto_min = linePictoMin,
    line_picto_max = linePictoMax
)
