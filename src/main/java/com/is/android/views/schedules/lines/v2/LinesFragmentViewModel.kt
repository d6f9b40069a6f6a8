/*
 * The lines list screen's view model: gives the network's line filters (named groups of line ids
 * from the network layout) that the lines presenter reads through the screen.
 */
package com.`is`.android.views.schedules.lines.v2

import androidx.lifecycle.ViewModel
import com.calberio.model.core.data.network.AppNetwork
import com.`is`.android.domain.usecases.lines.GetScheduleLinesFiltersUseCase

class LinesFragmentViewModel(
    private val getScheduleLinesFiltersUseCase: GetScheduleLinesFiltersUseCase
) : ViewModel() {

    fun getScheduleLinesFilters(): List<AppNetwork.Layouts.ScheduleLinesFilter> = getScheduleLinesFiltersUseCase()
}
