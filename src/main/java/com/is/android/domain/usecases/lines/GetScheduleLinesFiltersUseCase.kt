/*
 * Reads the line filters of the schedules (named groups of line ids) from the current network's
 * layout; a network without a layout has none.
 */
package com.`is`.android.domain.usecases.lines

import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager

class GetScheduleLinesFiltersUseCase(private val appNetworkManager: AppNetworkManager) {

    operator fun invoke(): List<AppNetwork.Layouts.ScheduleLinesFilter> =
        appNetworkManager.network.layouts.scheduleLinesFilters
}
