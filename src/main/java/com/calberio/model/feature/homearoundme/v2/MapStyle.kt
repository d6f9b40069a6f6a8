/*
 * The look of the around-me map: the plain map or satellite imagery. One style is selected at a
 * time.
 */
package com.calberio.model.feature.homearoundme.v2

enum class MapStyle {
    DEFAULT,
    SATELLITE
}
