/*
 * Where the operator's web catalogue starts and the address that marks the end of a purchase.
 */
package com.calberio.android.eticketing.data

data class CatalogConfig(
    val startUrl: String,
    val endUrl: String,
    val userToken: String? = null,
    val profileId: Long? = null,
    val userRefreshTokenToken: String? = null,
    val tokenExpiresAt: Long? = null,
)
