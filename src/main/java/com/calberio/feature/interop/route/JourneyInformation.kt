/*
 * Information shown under a journey result: an optional title and a list of items, each with a
 * type (which icon), a title and a description (which explanatory text). The server names types
 * and descriptions by their constant names; fromValueOrNull reads them back, in any case, and gives
 * null for a value this version does not know.
 */
package com.calberio.feature.interop.route

data class JourneyInformation(
    val title: String?,
    val items: List<InformationItem>,
) {
    data class InformationItem(
        val type: InformationItemType?,
        val title: String,
        val description: InformationItemDescription?,
    )

    enum class InformationItemType {
        INFO;

        companion object {
            fun fromValueOrNull(value: String?): InformationItemType? =
                entries.firstOrNull { it.name.equals(value?.trim(), ignoreCase = true) }
        }
    }

    enum class InformationItemDescription {
        SECURE_BIKE_PARKING,
        BIKE_IN_TRAIN,
        WHAT_IS_PARIS2024;

        companion object {
            fun fromValueOrNull(value: String?): InformationItemDescription? =
                entries.firstOrNull { it.name.equals(value?.trim(), ignoreCase = true) }
        }
    }
}
