/*
 * The network's ticketing options (GET networks/{id}/options): whether fines and ticketing are
 * active, the catalogue filters and the web catalogue's addresses. toServiceStatus keeps the
 * filters and configuration that are complete.
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName

/**
 * The two flags default to false, and the filter list and catalogue configuration to null, when
 * the service leaves them out.
 */
data class ServiceStatusResponse(
    @SerializedName("fineActive") val fineActive: Boolean = false,
    @SerializedName("ticketingActive") val ticketingActive: Boolean = false,
    @SerializedName("filterDescriptors") val filterDescriptors: List<FilterDescriptorResponse>? = null,
    @SerializedName("catalogConfiguration") val catalogConfiguration: CatalogConfigResponse? = null,
) {
    /**
     * Every field arrives as text, order included; toServiceStatus requires only type and label.
     */
    data class FilterDescriptorResponse(
        @SerializedName("type") val type: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("label") val label: String? = null,
        @SerializedName("order") val order: String? = null,
    )

    /**
     * Both addresses must be present for toServiceStatus to keep this configuration.
     */
    data class CatalogConfigResponse(
        @SerializedName("startUrl") val startUrl: String? = null,
        @SerializedName("endUrl") val endUrl: String? = null,
    )

    /**
     * A filter lacking type or label is dropped; otherwise name and order fall back to the label.
     * For type "zone", label "Area" and no name or order, the result is FilterDescriptor("zone",
     * "Area", "Area", "Area"). A missing filter list gives an empty list, and a configuration
     * missing either address gives null.
     */
    internal fun toServiceStatus(): ServiceStatus = ServiceStatus(
        fineActive = fineActive,
        ticketingActive = ticketingActive,
        filterDescriptors = filterDescriptors.orEmpty().mapNotNull { d ->
            if (d.type != null && d.label != null) FilterDescriptor(d.type, d.name ?: d.label, d.label, d.order ?: d.label) else null
        },
        catalogConfiguration = catalogConfiguration?.let { c ->
            if (c.startUrl != null && c.endUrl != null) CatalogConfig(c.startUrl, c.endUrl) else null
        },
    )
}
