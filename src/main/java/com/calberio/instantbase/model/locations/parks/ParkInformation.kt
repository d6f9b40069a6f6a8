/*
 * The car park a journey's path stops at: the park itself (its places, prices, operator) and the
 * server's actions for it (book a place, see the operator's page...).
 */
package com.calberio.instantbase.model.locations.parks

import com.calberio.webservice.actions.data.ActionResponse
import com.google.gson.annotations.SerializedName

class ParkInformation(
    @SerializedName("park")
    val park: Park<String> = Park(),
    @SerializedName("actions")
    val actions: List<ActionResponse>? = null,
)
