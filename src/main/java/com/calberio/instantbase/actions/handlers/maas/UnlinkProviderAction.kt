/*
 * Handles the action that unlinks a mobility provider brand, always asking the user to confirm
 * first. Only after confirmation is the unlink request sent for the brand id. Success shows a
 * confirmation alert, then refreshes the linked providers and reports the dissociation to the tag
 * manager. Failure shows a service-unavailable alert instead.
 */
package com.calberio.instantbase.actions.handlers.maas

import androidx.lifecycle.MutableLiveData
import com.calberio.core.feature.maas.MaasRepository
import com.calberio.core.util.coroutines.task
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UnlinkProviderAction(
    private val maasRepository: MaasRepository,
    private val paulAlerts: PaulAlerts,
    private val appNetworkManager: AppNetworkManager,
    private val sdkTagManager: SDKTagManager
) : MaasActionHandler<Action.Maas.UnlinkProvider> {

    /**
     * Returns the action type this handler accepts, so dispatch can route UnlinkProvider actions
     * here.
     */
    override fun canHandle() = Action.Maas.UnlinkProvider::class

    override fun perform(
        action: Action.Maas.UnlinkProvider,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?,
        loader: MutableLiveData<Boolean>?,
        successBlock: (suspend () -> Unit)?
    ) {
        // The operator comes from the current network's brands by brand id: a missing brand gives
        // null, and the cast expects any brand found to be an Operator.
        paulAlerts.showUnlinkProviderAlert(
            (appNetworkManager.network.brands[action.brandId] as AppNetwork.Operator?),
            action.description,
            navigation.context,
            {
                coroutineScope.task {
                    request { maasRepository.unlinkProvider(action.brandId) }
                    success {
                        // Looked up again here, so the alert uses the network state at the time
                        // the request succeeds.
                        val operator = (appNetworkManager.network.brands[action.brandId] as AppNetwork.Operator?)
                        paulAlerts.showUnlinkProviderSuccess(
                            operator,
                            navigation.context,
                            {
                                // Runs the caller's successBlock, if one was given, from the first
                                // alert callback; the second callback does nothing.
                                coroutineScope.launch { successBlock?.invoke() }
                            },
                            {}
                        )
                        // Refresh the linked providers, then report the dissociation
                        coroutineScope.launch {
                            // The event is tracked only after this suspend call returns, so a
                            // failed refresh also skips tracking.
                            maasRepository.refreshProviders()
                            sdkTagManager.track {
                                batch(Events.MSP_DISSOCIATE_SUCCESS.value) {
                                    // The brand id is sent under the MSP tag key, so the event
                                    // names the provider that was unlinked.
                                    setTags(listOf(BaseTag(Events.MSP.value, action.brandId)))
                                }
                            }
                        }
                    }
                    error {
                        paulAlerts.showServiceUnavailableError(navigation.context) { }
                    }
                }
            },
            {}
        )
    }
}
