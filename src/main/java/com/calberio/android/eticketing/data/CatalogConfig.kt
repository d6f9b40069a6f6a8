/*
 * Where the operator's web catalogue starts and the address that marks the end of a purchase.
 */
package com.calberio.android.eticketing.data

data class CatalogConfig(
    val startUrl: String,
    val endUrl: String,
)
