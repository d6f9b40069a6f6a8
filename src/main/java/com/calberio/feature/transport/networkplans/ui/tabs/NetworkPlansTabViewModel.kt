/*
 * Backs the network plans pager. Its tabs are fixed once from the app network's configured tab
 * names. The initially selected page is restored from a saved-state key, and a use-case stream
 * drives the plans state through Loading, Data and Error. The open group item exists only inside
 * Data and is cleared whenever the page changes. Map behaviour is forwarded to the injected
 * SchematicPlanDelegate, whose change listener is attached to viewModelScope at construction.
 */
package com.calberio.feature.transport.networkplans.ui.tabs

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.accompanist.pager.PagerState
import com.calberio.core.utilities.result.branch
import com.calberio.feature.transport.networkplans.domain.GetAllPlansUseCase
import com.calberio.feature.transport.networkplans.domain.NetworkPlan
import com.calberio.feature.transport.networkplans.ui.state.PlansPagerViewState
import com.calberio.feature.transport.networkplans.ui.state.PlansTabState
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.sharedextensions.onEachData
import com.`is`.android.sharedextensions.onError
import com.`is`.android.sharedextensions.onLoading
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.update

class NetworkPlansTabViewModel(
    private val tagManager: SDKTagManager,
    private val getAllPlans: GetAllPlansUseCase,
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    appNetworkManager: AppNetworkManager,
    handle: SavedStateHandle,
    delegate: SchematicPlanDelegate,
) : ViewModel(), SchematicPlanDelegate by delegate {

    /**
     * Must be declared before pagerState, because initSelectedTab reads its tabs while the
     * properties are initialized in declaration order.
     */
    private val _pagerViewState = MutableStateFlow(
        PlansPagerViewState(
            tabs = createTabs(appNetworkManager.network.layouts)
        )
    )
    internal val pagerViewState: StateFlow<PlansPagerViewState> = _pagerViewState.asStateFlow()

    private val _plansTabState = MutableStateFlow<PlansTabState>(PlansTabState.Loading)
    internal val plansState: StateFlow<PlansTabState> = _plansTabState.asStateFlow()

    /**
     * The initial page index is always a valid index or 0, so the pager never starts on an unknown
     * tab.
     */
    internal val pagerState = PagerState(initSelectedTab(handle))

    init {
        // Runs after all properties are set, so the delegate and the state flows already exist.
        setMapListener(viewModelScope)
        getAllPlans()
    }

    /**
     * The position is ignored. Any page change simply closes the open group item.
     */
    fun onPageChanged(position: Int) {
        closeGroupItem()
    }

    fun onGroupItemClick(groupItem: NetworkPlan.GroupItem) {
        // Clicks while Loading or Error are ignored, because there is nothing to open an item in.
        _plansTabState.update {
            when (it) {
                is PlansTabState.Data -> it.copy(openGroupItem = groupItem)
                else -> it
            }
        }
    }

    //@return true if an open item was closed
    fun closeGroupItem(): Boolean {
        var closed = false
        _plansTabState.update {
            val data = it as? PlansTabState.Data
            closed = data?.openGroupItem != null
            if (data?.openGroupItem != null) data.copy(openGroupItem = null) else it
        }
        return closed
    }

    /**
     * A null name list yields no tabs. A name that fromString rejects with
     * IllegalArgumentException is logged and skipped, so one bad entry does not drop the others.
     */
    private fun createTabs(layouts: AppNetwork.Layouts): PersistentList<NetworkPlansTab> = buildList {
        layouts.networkMapsTabNames?.forEach { tabName ->
            try {
                add(NetworkPlansTab.fromString(tabName))
            } catch (ex: IllegalArgumentException) {
                Timber.w(ex)
            }
        }
    }.toPersistentList()

    /**
     * A missing key makes !! throw inside runCatching, which gives null. A tab absent from the
     * list makes indexOf return -1, and coerceAtLeast turns that into 0. Either way the result is
     * page 0.
     */
    private fun initSelectedTab(handle: SavedStateHandle): Int {
        val tab = runCatching {
            NetworkPlansTab.fromString(
                handle.get<String>("com.calberio.feature.transport.networkplans.ui.INTENT-TAB-CONTEXT")!!
            )
        }.getOrNull()
        val tabs = _pagerViewState.value.tabs
        return if (tabs != null && tab != null) tabs.indexOf(tab).coerceAtLeast(0) else 0
    }

    private fun getAllPlans() {
        // Resets to Loading before collecting, so a stale Data value is never shown while the
        // stream starts.
        _plansTabState.update { PlansTabState.Loading }
        getAllPlans.stream()
            .distinctUntilChanged()
            .onEachData { result ->
                result.branch(
                    { plans ->
                        _plansTabState.update {
                            // Sources whose name is not a known tab are dropped before mapKeys, so
                            // the second fromString call cannot throw. A new Data value always has
                            // no open group item, so a re-emission closes any open one.
                            PlansTabState.Data(
                                plans
                                    .filterKeys { source ->
                                        runCatching { NetworkPlansTab.fromString(source.name) }.isSuccess
                                    }
                                    .mapKeys { entry -> NetworkPlansTab.fromString(entry.key.name) }
                                    .mapValues { entry -> entry.value.toPersistentList() }
                            )
                        }
                    },
                    { _plansTabState.update { PlansTabState.Error } }
                )
            }
            .onLoading { _plansTabState.update { PlansTabState.Loading } }
            .onError {
                // A stream error is logged at debug level and then shown as Error. A failed result
                // inside a data emission reaches the same Error state through branch.
                Timber.d(it.errorMessageOrNull())
                _plansTabState.update { PlansTabState.Error }
            }
            .flowOn(dispatcherProvider.computation)
            .launchIn(viewModelScope)
    }
}
