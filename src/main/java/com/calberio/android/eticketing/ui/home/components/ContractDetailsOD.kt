/*
 * Shows a contract's origin and destination as a bold departure/arrival pair, with each name first
 * placed inside a localized from/to wording.
 */
package com.calberio.android.eticketing.ui.home.components

import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.calberio.android.eticketing.R
import com.calberio.design.compose.common.ArrivalDepartureItem

@Composable
fun ContractDetailsOD(
    origin: String,
    destination: String,
    modifier: Modifier = Modifier,
) {
    // Each name is passed as a format argument to a string resource, so the surrounding wording
    // comes from the active locale's translations.
    val mticketContractFromOrigin =
        stringResource(id = R.string.mticket_contract_from_origin, origin)
    val mticketContractToDestination =
        stringResource(id = R.string.mticket_contract_to_destination, destination)
    // Both styles copy the ambient text style and only change its weight, so the other text
    // attributes stay the same.
    ArrivalDepartureItem(
        departureText = mticketContractFromOrigin,
        arrivalText = mticketContractToDestination,
        modifier = modifier,
        textColor = LocalTextStyle.current.copy(fontWeight = FontWeight.Bold),
        textStyle = LocalTextStyle.current.copy(fontWeight = FontWeight.Bold)
    )
}
