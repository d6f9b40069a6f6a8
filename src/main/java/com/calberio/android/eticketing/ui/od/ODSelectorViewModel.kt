/*
 * Drives an origin/destination picker for one ticket product. loadODs fetches the available pairs,
 * the chosen origin and destination are held as LiveData, and once both are set a price request
 * fills price. selectOD then emits the selection. Every change of origin or destination first
 * nulls price, so a price always belongs to the current pair. createOdProduct is a separate path:
 * it prices a given pair and emits the selection directly, without touching the held choices.
 */
package com.calberio.android.eticketing.ui.od

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.calberio.android.eticketing.data.EticketStatus
import com.calberio.android.eticketing.data.PriceIncludingTaxes
import com.calberio.android.eticketing.data.TotalPrice
import com.calberio.android.eticketing.data.UserStatus
import com.calberio.android.eticketing.data.od.ODSelection
import com.calberio.android.eticketing.domain.GetODPriceUseCase
import com.calberio.android.eticketing.domain.GetODsMapUseCase
import com.calberio.android.eticketing.ui.common.TicketingBaseViewModel
import com.calberio.android.eticketing.ui.common.TicketingStateDelegate
import com.calberio.core.util.coroutines.task
import com.calberio.sdk.result.Event

internal class ODSelectorViewModel(
    val handle: SavedStateHandle,
    stateDelegate: TicketingStateDelegate,
    private val getODsMap: GetODsMapUseCase,
    private val getODPrice: GetODPriceUseCase,
) : TicketingBaseViewModel(stateDelegate) {

    private val _odSelection: MutableLiveData<Event<ODSelection>> = MutableLiveData()
    val odSelection: LiveData<Event<ODSelection>>
        get() = _odSelection

    private val _origin: MutableLiveData<ODItemElement?> = MutableLiveData(null)
    val origin: LiveData<ODItemElement?>
        get() = _origin

    private val _destination: MutableLiveData<ODItemElement?> = MutableLiveData(null)
    val destination: LiveData<ODItemElement?>
        get() = _destination

    private val _odItems: MutableLiveData<ODItems?> = MutableLiveData()
    val odItems: LiveData<ODItems?>
        get() = _odItems

    private val _price: MutableLiveData<PriceIncludingTaxes?> = MutableLiveData(null)
    val price: LiveData<PriceIncludingTaxes?>
        get() = _price

    init {
        initBase()
    }

    /**
     * Only ever switches the service to down; an up status is not handled here and userStatus is
     * not read.
     */
    override fun onStatusChanged(userStatus: UserStatus, eticketStatus: EticketStatus?) {
        if (eticketStatus == null || !eticketStatus.isUp) {
            setServiceDown(true)
        }
    }

    /**
     * Returns silently unless origin, destination and price are all set. A non-null price means
     * the request for the current pair has succeeded.
     */
    fun selectOD(parentId: String) {
        val origin = _origin.value ?: return
        val destination = _destination.value ?: return
        val price = _price.value ?: return

        _odSelection.value = Event(ODSelection(parentId, ODItemPair(origin, destination), price))
    }

    /**
     * Errors and all earlier choices are cleared before the fetch. onLoaded runs once the pairs
     * are applied, after the single pair has been selected when there is only one.
     */
    fun loadODs(productId: String, onLoaded: () -> Unit = {}) {
        resetErrors()
        resetODs()
        viewModelScope.task(loading = mutableLoading) {
            request {
                getODsMap(productId)
            }
            success {
                _odItems.value = it

                //Nominal case, one available OD so skip selections and load price
                if (!it.hasMoreThanSingleOD) {
                    // Origin must be set before destination, because selectedOrigin resets the
                    // destination to null; the second call then triggers the price load.
                    selectedOrigin(it.origins.single())
                    selectedDestination(it.destinationsFrom(it.origins.single()).single())
                }
                onLoaded()
            }
            error {
                // The retry calls loadODs with only productId, so onLoaded falls back to its empty
                // default.
                it.processServerError(retry = {
                        loadODs(
                            productId
                        )
                    },
                    handler = { setError(it) })
            }
        }
    }

    /**
     * productId is used as the parentId of the emitted selection. origin, destination and price
     * are left unchanged.
     */
    fun createOdProduct(productId: String, od: ODItemPair) {
        executeLoadODPrice(productId, od.origin.id, od.destination.id) { price ->
            _odSelection.value = Event(ODSelection(productId, od, price.priceIncludingTaxes))
        }
    }

    private fun loadODPrice(productId: String, originId: String, destinationId: String) {
        executeLoadODPrice(productId, originId, destinationId) {
            if (_origin.value?.id == originId && _destination.value?.id == destinationId) {
                this._price.value = it.priceIncludingTaxes
            }
        }
    }

    /**
     * The shared request path, where the caller's success lambda decides where the TotalPrice
     * goes. On error, the retry repeats the same request with the same success lambda.
     */
    private fun executeLoadODPrice(
        productId: String,
        originId: String,
        destinationId: String,
        success: (TotalPrice) -> Unit,
    ) {
        viewModelScope.task(loading = mutableLoading) {
            request {
                getODPrice(productId, originId, destinationId)
            }
            success {
                success(it)
            }
            error {
                it.processServerError(retry = {
                        executeLoadODPrice(
                            productId,
                            originId,
                            destinationId,
                            success
                        )
                    },
                    handler = { setError(it) })
            }
        }
    }

    fun selectedOrigin(origin: ODItemElement?) {
        _origin.value = origin
        _price.value = null
        // Clearing the destination here also nulls price again, and no request is sent because the
        // destination is now null.
        selectedDestination(null)
    }

    fun selectedDestination(destination: ODItemElement?) {
        _destination.value = destination
        _price.value = null

        val items = _odItems.value
        // A request is sent only when odItems has arrived and both ends are set. For example, with
        // an origin chosen and the destination still null, nothing is requested.
        if (items != null && _origin.value != null && _destination.value != null) {
            loadODPrice(items.productID, _origin.value!!.id, _destination.value!!.id)
        }
    }

    /**
     * selectedOrigin(null) also clears destination and price, so no price load can start while
     * odItems is being emptied.
     */
    private fun resetODs() {
        selectedOrigin(null)
        _odItems.value = null
    }
}
