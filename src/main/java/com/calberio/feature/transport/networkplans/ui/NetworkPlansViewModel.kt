/*
 * Backs a list of network plans for one source: the legacy plans kept on the device, all groups
 * of a source, or the plans of one named group of it (networkId holds the group's name; blank for
 * the whole source). The rows are streamed into plans, with the empty-result row when there is
 * nothing to show or the plans could not be read.
 */
package com.calberio.feature.transport.networkplans.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.utilities.result.branch
import com.calberio.feature.transport.networkplans.domain.GetPlansBySourceAndNameUseCase
import com.calberio.feature.transport.networkplans.domain.GetPlansBySourceUseCase
import com.calberio.feature.transport.networkplans.domain.GetPlansFromNetworkUseCase
import com.calberio.feature.transport.networkplans.domain.NetworkPlan
import com.calberio.model.core.data.plans.PlanInfo
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.sharedextensions.onEachData
import com.`is`.android.sharedextensions.onError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn

class NetworkPlansViewModel(
    networkType: PlanInfo.Source,
    networkId: String,
    dispatchers: CoroutinesDispatcherProvider,
    getPlansFromNetworkUseCase: GetPlansFromNetworkUseCase,
    getPlansBySourceUseCase: GetPlansBySourceUseCase,
    getPlansBySourceAndNameUseCase: GetPlansBySourceAndNameUseCase,
    private val sdkTagManager: SDKTagManager,
) : ViewModel() {

    private val _plans = MutableStateFlow<List<NetworkPlan>>(emptyList())
    val plans: StateFlow<List<NetworkPlan>> = _plans.asStateFlow()

    init {
        when {
            networkType == PlanInfo.Source.LEGACY -> getPlansFromNetworkUseCase()
            networkId.isBlank() -> getPlansBySourceUseCase.stream(networkType)
            else -> getPlansBySourceAndNameUseCase(networkType, networkId)
        }
            .onEachData { result ->
                _plans.value = result.branch({ it.ifEmpty { listOf(NetworkPlan.NoResult) } }, { listOf(NetworkPlan.NoResult) })
            }
            .onError { _plans.value = listOf(NetworkPlan.NoResult) }
            .flowOn(dispatchers.computation)
            .launchIn(viewModelScope)
    }
}
