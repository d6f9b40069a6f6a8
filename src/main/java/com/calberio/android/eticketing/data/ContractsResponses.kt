/*
 * The contracts list the ticketing service sends ({"contracts": [...]}); parseContracts() (in
 * ContractsResponse.kt) turns it into Contract models.
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName

data class ContractsResponse(
    @SerializedName("contracts") val contracts: List<ContractResponse>? = null,
)
