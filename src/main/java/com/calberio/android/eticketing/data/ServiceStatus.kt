/*
 * Bundles fine and ticketing flags with filter descriptors and an optional catalog configuration.
 */
package com.calberio.android.eticketing.data

internal data class ServiceStatus(
    val fineActive: Boolean,
    val ticketingActive: Boolean,
    val filterDescriptors: List<FilterDescriptor>,
    val catalogConfiguration: CatalogConfig?,
)
