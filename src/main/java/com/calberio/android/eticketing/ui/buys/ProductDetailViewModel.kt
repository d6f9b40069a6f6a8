/*
 * Reads the product to display from the saved-state argument and publishes it as read-only state,
 * or publishes an error flag when the argument is absent.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class ProductDetailViewModel(val handle: SavedStateHandle) : ViewModel() {
    data class ProductDetailsState(
        val buyItem: BuyItem? = null,
        val loading: Boolean = false,
        val error: Boolean = false
    )

    val buyItem: BuyItem? = handle.get<BuyItem>("buy_item")
    private var _state: MutableStateFlow<ProductDetailsState> = MutableStateFlow(ProductDetailsState())
    val state: StateFlow<ProductDetailsState> = _state.asStateFlow()

    /**
     * Runs after the property initializers above, so buyItem and _state already exist. Moving this
     * block above them would touch them before they are set.
     */
    init {
        _state.value = if (buyItem != null) {
            ProductDetailsState(buyItem = buyItem)
        } else {
            ProductDetailsState(error = true)
        }

    }
}
