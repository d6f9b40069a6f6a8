/*
 * Describes one catalogue filter that the ticketing service offers: its kind ("toggle"), the
 * name its group is shown under, the product data key (label) that gives its options and that the
 * choices are stored under, and the product data key that orders its options.
 */
package com.calberio.android.eticketing.data

data class FilterDescriptor(
    val type: String,
    val name: String,
    val label: String,
    val order: String,
)
