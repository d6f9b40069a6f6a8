/*
 * Describes one catalogue filter that the ticketing service offers: its kind ("toggle"), the
 * label it is shown and stored under, and the product data key that orders its options.
 */
package com.calberio.android.eticketing.data

data class FilterDescriptor(
    val type: String,
    val label: String,
    val order: String,
)
