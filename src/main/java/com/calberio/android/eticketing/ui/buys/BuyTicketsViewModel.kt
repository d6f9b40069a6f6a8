/*
 * Holds the state behind a ticket-buying screen: it loads the catalog into rawProducts and keeps
 * the origin-destination products the user adds in addedOdProducts. It merges the two lists and
 * filters them into productList, which also refreshes cart as a side effect. User quantity changes
 * rewrite one of the two source flows, so the list and cart recompute on their own.
 * computeTotalPrice then prices cart through the basket use case, sends tracking events and emits
 * the resulting BuyBasket. Service status callbacks decide whether the catalog is reloaded or the
 * service is shown as down.
 */
package com.calberio.android.eticketing.ui.buys

import com.calberio.android.eticketing.data.isConnected
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.EticketStatus
import com.calberio.android.eticketing.data.ProductType
import com.calberio.android.eticketing.data.ProductsFilter
import com.calberio.android.eticketing.data.UserStatus
import com.calberio.android.eticketing.data.evidences.keepOnlyValidated
import com.calberio.android.eticketing.data.od.ODSelection
import com.calberio.android.eticketing.domain.GetProductsFiltersUseCase
import com.calberio.android.eticketing.domain.GetProductsUseCase
import com.calberio.android.eticketing.domain.RequestBasketPriceUseCase
import com.calberio.android.eticketing.domain.evidences.GetEvidencesUseCase
import com.calberio.android.eticketing.request.PaymentOptionRequest
import com.calberio.android.eticketing.request.PurchaseItem
import com.calberio.android.eticketing.request.PurchaseRequest
import com.calberio.android.eticketing.ui.common.EticketMessage
import com.calberio.android.eticketing.ui.common.TicketingBaseViewModel
import com.calberio.android.eticketing.ui.common.TicketingStateDelegate
import com.calberio.android.eticketing.ui.od.ODItemPair
import com.calberio.android.eticketing.ui.od.toODBasketPair
import com.calberio.android.eticketing.ui.resumes.BasketItem
import com.calberio.android.eticketing.ui.resumes.BuyBasket
import com.calberio.android.eticketing.ui.resumes.toODPurchasePair
import com.calberio.core.util.coroutines.task
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.lyra.LyraSDK
import com.calberio.model.core.data.ticket.CreateTicketAction
import com.calberio.model.core.data.ticket.FilterTicketAction
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.BatchEvents
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag
import com.calberio.sdktagmanager.tags.ISTag
import com.calberio.sdktagmanager.tags.IntegerTag
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import java.util.UUID

class BuyTicketsViewModel(
  val handle: SavedStateHandle,
  stateDelegate: TicketingStateDelegate,
  internal val getProducts: GetProductsUseCase,
  private val getEvidences: GetEvidencesUseCase,
  private val getProductFilters: GetProductsFiltersUseCase,
  internal val getBasketPrice: RequestBasketPriceUseCase,
  internal val sdkTagManager: SDKTagManager,
  private val lyraSDK: LyraSDK?,
) : TicketingBaseViewModel(stateDelegate) {

  /**
   * Every added OD product reuses its parent's id and may repeat an origin-destination, so two of
   * them are told apart by the randomId given to each entry when it is added.
   */
  private fun hasSameIdAndOD(itemA: BuyItem.BuyItemWithPrice.BuyItemODProduct, itemB: BuyItem.BuyItemWithPrice.BuyItemODProduct): Boolean {
    return itemA.randomId == itemB.randomId
  }

  /**
   * set by the ETICKETING_ARG_MODE argument
   */
  val subNetworkId: String = handle["ETICKETING_ARG_MODE"] ?: ""

  /**
   * Each priced basket is wrapped in an Event before it is posted.
   */
  private val _basket = MutableLiveData<Event<BuyBasket>>()
  val basket: LiveData<Event<BuyBasket>> get() = _basket

  private val _validatedEvidencesIds = MutableStateFlow<ImmutableList<String>>(persistentListOf())
  val validatedEvidencesIds: StateFlow<ImmutableList<String>> = _validatedEvidencesIds


  // raw products from catalog
  internal val rawProducts: MutableStateFlow<List<BuyItem>> = MutableStateFlow(emptyList())

  // manually added OD products
  private val addedOdProducts: MutableStateFlow<List<BuyItem.BuyItemWithPrice.BuyItemODProduct>> = MutableStateFlow(emptyList())

  // raw products and manually added OD products together
  private val _products: Flow<List<BuyItem>> =
    rawProducts.combine(addedOdProducts) { raw, added -> raw + added }

  // optional filter request set from outside
  private val filtersRequest: MutableStateFlow<FilterTicketAction?> = MutableStateFlow(null)

  // other effective filters to apply
  private val filtersMap: MutableStateFlow<Map<String, List<ProductsFilter>>?> = MutableStateFlow(null)
  /**
   * Holds the number of unchecked toggles, written by loadFilters.
   */
  val activeFiltersCount: MutableStateFlow<Int> = MutableStateFlow(0)

  // external ODS requirements
  private val externalCreateAction: MutableStateFlow<List<CreateTicketAction>?> = MutableStateFlow(null)
  /**
   * Keeps only actions that carry an originDestination and whose productId matches a BuyItemOD in
   * the catalog; for example, an action for an id that is missing from rawProducts is dropped. A
   * null action list yields an empty result.
   */
  val odsToCreate: Flow<List<OdsToCreate>> =
    rawProducts.combine(externalCreateAction) { products, actions ->
      val odIds = products.filterIsInstance<BuyItem.BuyItemOD>().map { it.id }
      actions.orEmpty().mapNotNull { action ->
        action.originDestination?.takeIf { action.productId in odIds }?.let { OdsToCreate(action.productId, it) }
      }
    }

  fun setCreateRequest(action: List<CreateTicketAction>?) {
    externalCreateAction.value = action
  }

  fun setFilterRequest(filterAction: FilterTicketAction?) {
    filtersRequest.value = filterAction
  }

  // products of the displayed list with a positive quantity
  internal var cart: List<BuyItem.BuyItemWithPrice> = emptyList()

  /**
   * cart is written here as a side effect, so it only follows the latest list once this flow is
   * collected; buildPurchaseRequest and computeTotalPrice read whatever was last emitted.
   */
  val productList: Flow<ImmutableList<BuyItem>> =
    combine(_products.distinctUntilChanged(), filtersRequest, filtersMap) { list, filterAction, filterMap ->
      list.filter(filterAction, filterMap).also {
        cart = it.filterIsInstance<BuyItem.BuyItemWithPrice>().filter { it.quantity > 0 }
      }.toImmutableList()
    }

  init {
    initBase()
  }

  /**
   * A connected user whose e-ticket status needs a connection triggers a status refresh. A
   * disconnected user has the catalog cleared. A null isUp is handled like false.
   */
  override fun onStatusChanged(userStatus: UserStatus, eticketStatus: EticketStatus?) {
    if (eticketStatus == EticketStatus.NEED_USER_CONNECTION && userStatus.isConnected()) {
      refreshStatus(mutableLoading)
    }
    if (!userStatus.isConnected()) {
      rawProducts.value = emptyList()
    }
    when (eticketStatus?.isUp) {
      // When the service is not up, setServiceDown is told whether any raw or added product is
      // still held.
      true -> loadRawProducts()
      else -> setServiceDown((rawProducts.value + addedOdProducts.value).isNotEmpty())
    }
  }

  /**
   * load only raw products from catalog
   * and not additional OD products by user
   */
  fun loadRawProducts() {
    // Clears earlier errors first, so an empty catalog or a server failure replaces them instead
    // of piling up.
    resetErrors()
    viewModelScope.task(loading = mutableLoading) {
      request { getProducts() }
      success {
        rawProducts.value = it
        // An empty catalog shows a message whose back action retries this load.
        if (it.isEmpty()) {
          setError(
            EticketMessage(
              headerRes = R.string.mticket_catalog_empty_title,
              message = R.string.mticket_catalog_empty,
              retryAction = ::loadRawProducts
            )
          )
        } else if (it.any { it.requiredEvidences.isNotEmpty() }) {
          // Evidences are fetched only when at least one product requires them.
          loadEvidences()
        }
      }
      error {
        it.processServerError({ loadRawProducts() }) { mess ->
          setError(mess)
        }
      }
    }
  }

  fun loadEvidences() {
    viewModelScope.launch {
      // A failed evidence request is treated as an empty list, so validatedEvidencesIds is emptied
      // rather than left stale.
      _validatedEvidencesIds.value =
        when (val result = getEvidences(subNetworkId, true)) {
          is Result.Success -> result.data
          is Result.Error -> emptyList()
        }.keepOnlyValidated()
          .toImmutableList()
    }
  }

  fun loadFilters() {
    viewModelScope.launch {
      filtersMap.value = getProductFilters().also {
        // Counts unchecked toggles across all filter groups. For example, groups with toggles
        // [checked, unchecked] and [unchecked] give 2.
        activeFiltersCount.value = it.values.flatten().filterIsInstance<ProductsFilter.Toggle>().count { !it.checked }
      }
    }
  }

  /**
   * A FilterTicketAction takes precedence: when it is set, the filter map is ignored. With neither
   * set, the list passes through unchanged.
   */
  private fun List<BuyItem>.filter(filterAction: FilterTicketAction?, filterMap: Map<String, List<ProductsFilter>>?): List<BuyItem> {
    return when {
      filterAction != null -> filter {
        // A product passes only if its additionalData value under filterKey is one of
        // filterValues; a missing key yields null, which passes only if null is among the values.
        it.additionalData[filterAction.filterKey] in filterAction.filterValues
      }
      filterMap != null -> filter { product ->
        product.isProductVisible(filterMap)
      }
      else -> this
    }
  }

  /**
   * Every filter group must accept the product. A group accepts it when the product has no label
   * for that key, when no toggle matches the label, or when the matching toggle is checked. For
   * example, label "A" with toggle "A" unchecked hides the product.
   */
  private fun BuyItem.isProductVisible(filterMap: Map<String, List<ProductsFilter>>): Boolean {
    return filterMap.all { (filterKey, allFilters) ->
      val rawProductLabel = this.getFilterLabel(filterKey)
      if (rawProductLabel != null) {
        val filter = allFilters.filterIsInstance<ProductsFilter.Toggle>().find { it.value == rawProductLabel }
        // hidden only when a matching toggle exists and is unchecked
        filter?.checked != false
      } else true
    }
  }

  fun computeTotalPrice() {
    viewModelScope.task(loading = mutableLoading) {
      // The request is built from cart at call time, so the price matches the currently displayed
      // selection.
      request { getBasketPrice(buildPurchaseRequest()) }
      success {
        val basket = BuyBasket(
          price = it.priceIncludingTaxes.amount,
          currency = it.priceIncludingTaxes.currency,
          cart.map { item ->
            BasketItem(
              id = item.id,
              providerId = item.providerId,
              quantity = item.quantity,
              name = item.name,
              price = item.price.amount,
              currency = item.price.currency,
              originDestination = item.odItemPair.toODBasketPair(),
              selectedInstallment = item.selectedInstallment
            )
          }
        )

        // Sends one batch event per basket line, carrying that line's name.
        basket.items.forEach { basketItem ->
          sdkTagManager.track {
            batch(BatchEvents.TICKETING_BASKET_CONTENT.value, basketItem.name)
          }
        }

        // The same three tags are sent to both mixpanel and batch. Here nb_total is the number of
        // lines, not the sum of quantities.
        sdkTagManager.track(Events.TICKETING_PAY.value) {
          val tags = listOf<ISTag<*>>(
            IntegerTag("nb_total", basket.items.size),
            IntegerTag("price", basket.price),
            BaseTag("name", basket.items.joinToString(",") { it.name })
          )
          mixpanel { setExtras(tags) }
          batch { setTags(tags) }
        }

        _basket.value = Event(basket)

      }
      error {
        // A pricing failure shows a dismissable error whose retry runs this method again.
        it.processServerError({ computeTotalPrice() }) { mess ->
          setDismissableError(mess)
        }
      }
    }
  }

  /**
   * Turns each cart line into a PurchaseItem, carrying its OD pair when there is one.
   */
  internal fun buildPurchaseRequest(): PurchaseRequest {
    return PurchaseRequest(
      listOfItems =
        cart.map {
          val inPair = it.odItemPair.toODBasketPair()
          PurchaseItem(
            it.id,
            it.providerId,
            it.quantity,
            inPair.toODPurchasePair()
          )
        }
      , totalPrice = 0, saveTheCard = false, savedCard = null,
      pspVersion = lyraSDK?.version,
      paymentOption =
        cart.map { it.selectedInstallment }.distinct().let {
          when {
            it.isEmpty() -> null
            it.size == 1 && it.firstOrNull() != null -> PaymentOptionRequest(it.firstOrNull())
            else -> PaymentOptionRequest(installments = 1)
          }
        }
    )
  }

  /**
   * get product selected installment
   * first installment selected detected here is returned
   */
  fun getSelectedInstallment(): Int? {
    // Added OD products are checked before catalog products, and nulls are dropped, so the first
    // non-null installment found wins.
    return (addedOdProducts.value.mapNotNull { it.selectedInstallment } +
      rawProducts.value.mapNotNull { it.selectedInstallment }).distinct().firstOrNull()
  }

  /**
   * OD products live in addedOdProducts, where a quantity of 0 removes the matching entries. All
   * other items are updated in rawProducts by id. Either write changes _products, which recomputes
   * productList and cart. A call without selectedInstallment resets it to null.
   */
  fun onProductQuantityChanged(item: BuyItem.BuyItemWithPrice, quantity: Int, selectedInstallment: Int? = null) {
    if (item is BuyItem.BuyItemWithPrice.BuyItemODProduct) {
      addedOdProducts.value = if (quantity == 0) {
        addedOdProducts.value.filterNot { hasSameIdAndOD(item, it) }
      } else {
        addedOdProducts.value.map {
          if (hasSameIdAndOD(item, it)) it.copy(quantity = quantity, selectedInstallment = selectedInstallment) else it
        }
      }
    } else {
      rawProducts.value = rawProducts.value.map {
        if (it.id == item.id && it is BuyItem.BuyItemWithPrice) {
          when (it) {
            is BuyItem.BuyItemWithPrice.BuyItemODProduct -> it.copy(
              quantity = quantity,
              selectedInstallment = selectedInstallment
            )
            is BuyItem.BuyItemWithPrice.BuyItemProduct -> it.copy(
              quantity = quantity,
              selectedInstallment = selectedInstallment
            )
          }
        } else it
      }
    }
  }

  fun clearBasket() {
    // Sets every cart line to 0, which also deletes added OD products. cart is only recomputed
    // when productList emits again, so this loop runs over the cart as it was when the call began.
    cart.forEach {
      onProductQuantityChanged(it, 0)
    }
  }

  /**
   * When a filter request is set, all added OD products are dropped; without one they are kept.
   */
  fun resetProducts() {
    // reset additional OD products in case of filter
    if (filtersRequest.value != null)
      addedOdProducts.value = emptyList()
  }

  fun addOdProduct(odSelection: ODSelection) {
    // Nothing is added when the selection's parentID matches no BuyItemOD in the catalog.
    val odParent = rawProducts.value.filterIsInstance<BuyItem.BuyItemOD>().find {
      it.id == odSelection.parentID
    }
    if (odParent != null) {
      // The new product inherits the parent's id, limits, evidences and installments. Its price
      // and subtitle come from the selection, and the subtitle is origin and destination names on
      // two lines.
      val item = BuyItem.BuyItemWithPrice.BuyItemODProduct(
        id = odParent.id, // id product identical to the parent OD
        providerId = odParent.providerId,
        quantity = 1,
        price = odSelection.price,
        max = odParent.max,
        parentId = odParent.id,
        additionalData = odParent.additionalData,
        randomId = UUID.randomUUID().toString(),
        type = odParent.type,
        name = odParent.name,
        requiredEvidences = odParent.requiredEvidences,
        description = listOf(odSelection.originDestination.origin.name, odSelection.originDestination.destination.name).joinToString("\n"),
        originDestination = odSelection.originDestination,
        installments = odParent.installments
      )
      // The item is appended first, so the quantity update below finds it by its randomId. That
      // update also leaves its selectedInstallment null.
      addedOdProducts.value = addedOdProducts.value + item
      onProductQuantityChanged(item, 1)
    }
  }

  /**
   * Pairs a catalog OD product id with the origin-destination an external create action asked for.
   */
  data class OdsToCreate(val id: String, val pair: ODItemPair)
}
