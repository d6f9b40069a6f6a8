/*
 * Which zoom bound of a clustering group is being edited: the minimum or maximum of its small dot,
 * its full marker, its name or its line picto; the last two belong to an additional information.
 */
package com.calberio.homearoundme.ui.aroundme.clusteringconfig.components

import com.calberio.homearoundme.ui.aroundme.clusteringconfig.ClusteringAdditionalInfo

enum class RangeEditValue(val info: ClusteringAdditionalInfo? = null) {
    SMALL_MIN,
    SMALL_MAX,
    FULL_MIN,
    FULL_MAX,
    NAME_MIN(ClusteringAdditionalInfo.NAME),
    NAME_MAX(ClusteringAdditionalInfo.NAME),
    LINE_PICT0_MIN(ClusteringAdditionalInfo.LINE_PICTO),
    LINE_PICTO_MAX(ClusteringAdditionalInfo.LINE_PICTO)
}
