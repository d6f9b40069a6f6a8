/*
 * The signed-in account as the ticketing service knows it once enrolled: the account id the
 * ticketing calls name, and the access token the service handed for the operator's systems.
 */
package com.calberio.android.eticketing.data

data class EticketUser(
    val id: Int,
    val externalAccessToken: String?,
)
