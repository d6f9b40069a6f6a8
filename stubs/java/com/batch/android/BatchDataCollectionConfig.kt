/*
 * Stand-in for Batch's automatic data collection settings (batch-sdk is not served).
 */
package com.batch.android

/**
 * Holds three data-collection switches, each false until set; every setter returns this same
 * config, so calls can be chained.
 */
class BatchDataCollectionConfig {
    var isGeoIPEnabled: Boolean = false
        private set
    var isDeviceBrandEnabled: Boolean = false
        private set
    var isDeviceModelEnabled: Boolean = false
        private set

    fun setGeoIPEnabled(enabled: Boolean): BatchDataCollectionConfig = apply { isGeoIPEnabled = enabled }
    fun setDeviceBrandEnabled(enabled: Boolean): BatchDataCollectionConfig = apply { isDeviceBrandEnabled = enabled }
    fun setDeviceModelEnabled(enabled: Boolean): BatchDataCollectionConfig = apply { isDeviceModelEnabled = enabled }
}
