/*
 * Opens a quote bottom sheet for a vehicle, then looks up its price through an optional
 * price-table store. Both public methods display the sheet first and delegate to checkPrice,
 * passing the brand id as the operator id. The returned Result only signals success or carries the
 * lookup error, and it is null when no price table is available.
 */
package com.calberio.instantbase.actions.handlers.maas.domain

import androidx.annotation.StringRes
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.maas.pricetable.PriceTableQuery
import com.calberio.feature.interop.maas.pricetable.PriceTableRepository
import com.calberio.features.Maas
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.model.core.data.action.Action
import org.mobilenativefoundation.store.store5.impl.extensions.get

class ShowPriceRange(private val priceTable: PriceTableRepository?) {

    suspend fun forFreeFloating(
        navigation: NavigationBundle,
        vehicleId: String,
        brandId: String,
        actions: List<Action>? = null
    ): Result<Unit>? {

        // The sheet is shown before the price check, so it appears whatever the lookup returns.
        navigation.bottomSheetController.displayFeatureFragmentInBottomSheet( "com.calberio.maas.quote.ui.QuoteFragment", Maas.Quote.freeFloatingVehicle(
            vehicleId,
            brandId,
            actions))
        return checkPrice(operatorId = brandId, vehicleId = vehicleId)
    }

    suspend fun forGenericVehicle(
        navigation: NavigationBundle,
        vehicleId: String,
        brandId: String?,
        @StringRes labelRes: Int
    ): Result<Unit>? {

        // brandId!! throws if the brand is null; the single primary UsageWebservice action takes
        // its label from labelRes and carries vehicleId and brandId.
        navigation.bottomSheetController.displayFeatureFragmentInBottomSheet("com.calberio.maas.quote.ui.QuoteFragment", Maas.Quote.genericVehicle(
            vehicleId,
            brandId!!, listOf(
                Action.Maas.UsageWebservice(
                    Action.Type.PRIMARY,
                    true,
                    Action.Label(null, labelRes),
                    vehicleId,
                    brandId,
                    null,
                    null,
                    null,
                    null,
                    null,
                    true,
                )
            )
        ))
        // brandId is smart-cast to non-null after the earlier !!.
        return checkPrice(operatorId = brandId, vehicleId = vehicleId)
    }

    private suspend fun checkPrice(operatorId: String, vehicleId: String): Result<Unit>? {
        // Null when the repository or its priceTable store is absent; Store5 get suspends for the
        // first data value and throws on a store error.
        val result = priceTable?.getPriceTable()?.get(
            PriceTableQuery(operatorId, vehicleId)
        ) ?: return null
        // Errors are passed through; a successful lookup is reduced to Success(Unit)
        return when (result) {
            is Result.Error -> result
            else -> {
                (result as Result.Success<*>).data
                Result.Success(Unit)
            }
        }
    }
}
