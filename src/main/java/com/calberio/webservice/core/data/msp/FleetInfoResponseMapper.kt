/*
 * Reads a fleet description (a ride-hailing offer's fleet) as an operator of the network: its id,
 * name, logo (the white one the fleet gives), primary colour and mode. A fleet without an id is no
 * operator (null).
 */
package com.calberio.webservice.core.data.msp

import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes

fun FleetInfoResponse.toOperatorModel(): AppNetwork.Operator? = id?.let {
    AppNetwork.Operator(
        id = it,
        name = name,
        logoUrl = whiteLogo,
        primaryColor = primaryColor,
        gtuUrl = url,
        modes = listOfNotNull(Modes.fromEnumNullable(mode)),
    )
}
