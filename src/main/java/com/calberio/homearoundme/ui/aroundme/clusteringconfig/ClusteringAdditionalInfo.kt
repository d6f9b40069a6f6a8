/*
 * The information a clustering group can add to its markers: the place's name, or the pictos of
 * the lines serving it. Each comes with its own zoom range.
 */
package com.calberio.homearoundme.ui.aroundme.clusteringconfig

enum class ClusteringAdditionalInfo {
    NAME,
    LINE_PICTO
}
