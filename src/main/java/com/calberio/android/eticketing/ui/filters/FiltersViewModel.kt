/*
 * Builds the rows of the product filter screen from three inputs: the filter descriptors watched
 * through the base class, the stored filter choices, and the product list fetched while the
 * e-ticket service is up. Each input's arrival calls buildFiltersItem, which emits nothing until
 * all three are present. It then publishes header, divider and switch rows for each toggle
 * descriptor, plus a footer switch. Switch taps change both the published rows and _newFiltersMap,
 * and saveFilters hands that map to the set use case.
 */
package com.calberio.android.eticketing.ui.filters

import android.content.SharedPreferences
import android.content.res.Resources

import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.EticketStatus
import com.calberio.android.eticketing.data.FilterDescriptor
import com.calberio.android.eticketing.data.ProductsFilter
import com.calberio.android.eticketing.data.UserStatus
import com.calberio.android.eticketing.data.filters.FiltersItem
import com.calberio.android.eticketing.domain.GetProductsFiltersUseCase
import com.calberio.android.eticketing.domain.GetProductsUseCase
import com.calberio.android.eticketing.domain.SetProductsFiltersUseCase
import com.calberio.android.eticketing.ui.buys.BuyItem
import com.calberio.android.eticketing.ui.common.TicketingBaseViewModel
import com.calberio.android.eticketing.ui.common.TicketingStateDelegate
import com.calberio.android.eticketing.util.IDGenerator
import com.calberio.core.util.coroutines.task
import com.`is`.android.sharedextensions.replace

import kotlinx.coroutines.launch

/**
 * ViewModel responsible for Products filters
 */
class FiltersViewModel(
    val resources: Resources,
    val handle: SavedStateHandle,
    stateDelegate: TicketingStateDelegate,
    private val prefs: SharedPreferences,
    private val getProducts: GetProductsUseCase,
    private val getProductFilters: GetProductsFiltersUseCase,
    private val setProductFilters: SetProductsFiltersUseCase
) : TicketingBaseViewModel(stateDelegate) {

    /**
     * Stored choices keyed by descriptor label; null until getProductFilters returns, which keeps
     * buildFiltersItem waiting.
     */
    private var _filtersMap: Map<String, List<ProductsFilter>>? = null
    /**
     * Null until the products request succeeds.
     */
    private var _products: List<BuyItem>? = null
    private val _filters = MediatorLiveData<List<FiltersItem>>()
    /**
     * Working toggle states keyed by descriptor label, filled while rows are built and changed by
     * switch taps; it is what saveFilters persists.
     */
    private val _newFiltersMap = mutableMapOf<String, MutableList<ProductsFilter>>()
    private val idGenerator = IDGenerator()

    val filters: LiveData<List<FiltersItem>>
        get() = _filters

    init {
        initBase()
        // Every new descriptor list reloads the stored choices, which then rebuilds the rows.
        _filters.addSource(filterDescriptors) {
            loadFilters()
        }
    }

    override fun onStatusChanged(userStatus: UserStatus, eticketStatus: EticketStatus?) {
        // A null status counts as down, the same as a status that is not up.
        if (eticketStatus?.isUp == true) {
            loadProducts()
        } else {
            // Products are fetched only while the service is up; otherwise the service is marked
            // down with false.
            setServiceDown(false)
        }
    }

    private fun loadProducts() {
        resetErrors()
        viewModelScope.task(loading = mutableLoading) {
            request { getProducts() }
            success { result ->
                _products = result
                buildFiltersItem()
            }
            error {
                // The retry lambda lets the shared error handling call loadProducts again.
                it.processServerError({ loadProducts() }) { message ->
                    setError(message)
                }
            }
        }
    }

    private fun loadFilters() {
        //when a filter descriptor list is posted, load the filters
        viewModelScope.launch {
            _filtersMap = getProductFilters()
            buildFiltersItem()
        }
    }

    fun saveFilters() {
        if (_newFiltersMap.isNotEmpty()) {
            viewModelScope.launch {
                setProductFilters.invoke(_newFiltersMap)
            }
        }
    }

    private fun buildFiltersItem() {
        idGenerator.reset()
        // Each guard returns quietly while its input is missing, so whichever of loadFilters or
        // loadProducts finishes last produces the list.
        val userFiltersMap = _filtersMap ?: return
        val filterDesc = filterDescriptors.value ?: return
        val products = _products ?: return
        _newFiltersMap.clear()
        val filtersList = mutableListOf<FiltersItem>()

        //Create the fixed filters by item type
        filterDesc.forEach { filterDesc ->
            filtersList.addAll(builItems(filterDesc,userFiltersMap, products))
        }

        //Add filter options
        filtersList.addAll(buildFooterItems())

        _filters.value = filtersList
    }

    private fun builItems(
        filterDesc: FilterDescriptor,
        memoryFiltersMap: Map<String, List<ProductsFilter>>,
        products: List<BuyItem>
    ): List<FiltersItem> {
        // Only "toggle" descriptors make rows; any other type adds nothing, not even a header.
        return when (filterDesc.type) {
            "toggle" -> {
                val toggleUserFilterMap = memoryFiltersMap[filterDesc.label]?.filterIsInstance<ProductsFilter.Toggle>()
                buildToggleItem(toggleUserFilterMap, filterDesc, products)
            }
            else -> {
                emptyList()
            }
        }
    }

    private fun buildToggleItem(
        toggleUserFilterMap: List<ProductsFilter.Toggle>?,
        filterDesc: FilterDescriptor,
        products: List<BuyItem>
    ) : List<FiltersItem> {
        val itemList = mutableListOf<FiltersItem>()
        //Create a default unique items filter
        val options = products.map {
            // Products lacking either value are dropped. For example, (2,"B"), (1,"A"), (2,"B")
            // sort by order and dedupe to ["A","B"].
            val order = it.getFilterOrder(filterDesc.order)
            val label = it.getFilterLabel(filterDesc.label)
            if (order != null && label != null) {
                order to label
            } else {
                null
            }
        }.filterNotNull().sortedBy { it.first }
            .map { it.second }
            .distinct()

        //Create header and section divider
        itemList += FiltersItem.Header(idGenerator.next(HEADER_ID),filterDesc.name)
        itemList += FiltersItem.Divider(idGenerator.next(DIVIDER_ID))

        //Create the item from the default filter and keep user choice
        options.forEach { option ->
            val usFilter: ProductsFilter.Toggle? = toggleUserFilterMap?.firstOrNull { it.value == option }
            // The id is the hash of option plus label, so the same option under the same
            // descriptor gets the same id on every build. Checked defaults to true when no stored
            // toggle has this value.
            val newFilter = ProductsFilter.Toggle((option + filterDesc.label).hashCode(),option, usFilter?.checked ?: true)
            _newFiltersMap.getOrPut(filterDesc.label) { mutableListOf() }.add(newFilter)
            // The row id is the toggle id as a string, which setFilterSwitchState compares
            // against.
            itemList += FiltersItem.Switch(newFilter.id.toString(), newFilter.value, newFilter.checked)
        }
        return itemList
    }

    fun updateFilterSwitch(switch: FiltersItem.Switch) {
        // The memorize switch is recognised by the constant id; every other switch is treated as a
        // product filter.
        if (switch.id == SWITCH_SAVE_ID) {
            setSaveSwitchState(switch)
        } else {
            setFilterSwitchState(switch)
        }
    }

    private fun setFilterSwitchState(s: FiltersItem.Switch) {
        // Every label list is searched, and the first toggle with a matching id in each is
        // updated.
        _newFiltersMap.forEach { label ->
           label.value.filterIsInstance<ProductsFilter.Toggle>()
                .firstOrNull { f -> f.id.toString() == s.id }
                ?.apply {
                    // The incoming switch carries its old state, so both the stored toggle and the
                    // row take its negation.
                    checked = !s.checked
                    updateListItem(s.copy(checked = !s.checked))
                }
        }
    }

    private fun setSaveSwitchState(s: FiltersItem.Switch) {
        // As with filter switches, the incoming state is the old one and is inverted.
        val newState = !s.checked
        prefs.edit {
            // buildFooterItems reads this same key back, defaulting to true.
            putBoolean("pref_key_save_product_filter", newState)
        }
        updateListItem(s.copy(checked = newState))
    }

    private fun buildFooterItems(): List<FiltersItem> {
        val itemList = mutableListOf<FiltersItem>()
        val divId = idGenerator.next(DIVIDER_ID)
        itemList += FiltersItem.Divider(divId)

        val label = resources.getString(R.string.mTicket_product_filters_memorize)
        // With no stored preference the memorize switch starts on.
        val saveFilters = prefs.getBoolean("pref_key_save_product_filter", true)
        itemList += FiltersItem.Switch(SWITCH_SAVE_ID, label, saveFilters)
        return itemList
    }

    private fun updateListItem(filtersItem: FiltersItem) {
        // Swaps in the row whose id matches and republishes the list; if no list has been
        // published yet, the value stays null.
        _filters.value = _filters.value?.replace(filtersItem) { item ->
            item.id == filtersItem.id
        }
    }

    companion object {
        private const val DIVIDER_ID = "Divider"
        private const val HEADER_ID = "Header"
        private const val SWITCH_SAVE_ID = "Switch"
    }
}
