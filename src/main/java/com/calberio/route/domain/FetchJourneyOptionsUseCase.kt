/*
 * Streams the journey mode options for settings from the layouts store and turns them into a map
 * of options per key. It first reads the cached value and then asks for a refresh. Each emitted
 * payload is rebuilt against the current network's modes.
 */
package com.calberio.route.domain

import com.calberio.core.utilities.uicomponents.data.SettingsJourneyModeOptions
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.transport.Modes
import com.calberio.repository.core.layouts.data.LayoutsRepository
import com.`is`.android.sharedextensions.mapData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import org.mobilenativefoundation.store.store5.StoreReadRequest
import org.mobilenativefoundation.store.store5.StoreReadResponse

class FetchJourneyOptionsUseCase(
    private val appNetwork: AppNetworkManager,
    private val repository: LayoutsRepository,
) {
    /**
     * A getter, so each mapping reads whatever network is current.
     */
    private val network: AppNetwork get() = appNetwork.network
    /**
     * distinctUntilChanged drops a response equal to the one before it, so an identical refresh
     * does not rebuild the map. Example: network modes A, B and FEEDERPUBLICTRANSPORT with
     * excludedModes [B] yield the set {A}.
     */
    operator fun invoke(excludedModes: List<Modes>): Flow<StoreReadResponse<Map<String, List<SettingsJourneyModeOptions.ModeOption>>>> {
        return repository.journeyOptions
            .stream(StoreReadRequest.cached(Unit, refresh = true))
            .distinctUntilChanged()
            .mapData {
                val appModes = network.modes.toMutableList()
                // FEEDERPUBLICTRANSPORT is always removed before the caller's exclusions, whatever
                // excludedModes holds.
                appModes.removeAll(listOf(Modes.FEEDERPUBLICTRANSPORT))
                it.createSettingModesList(
                    appModes = (appModes - excludedModes).toSet(),
                    network = network
                )
            }
    }
}
