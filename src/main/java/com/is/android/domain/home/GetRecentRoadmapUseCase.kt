/*
 * Turns the repository's stream of recent journeys into the recent-roadmap home panel. Each list
 * the repository emits is converted, filtered to displayable journey types, mapped to feature
 * models and wrapped in a DataSection. If nothing is left, null is emitted instead. The click
 * callbacks attached to each item call back into the use case. A tap tracks an event, shows a
 * blocking loader and resolves the journey target. The "more" action opens a bottom-sheet menu
 * whose delete entry removes the journey locally.
 */
package com.`is`.android.domain.home

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.calberio.core.R
import com.calberio.core.databinding.AlertDialogLoaderBinding
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuItem
import com.calberio.design.tools.alert
import com.calberio.feature.interop.route.GetJourneyTargetUseCase
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.feature.homearoundme.DataSection
import com.calberio.model.feature.homearoundme.Section
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.repository.journey.data.model.JourneyItem
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.domain.usecases.recentjourney.DeleteRecentJourneyLocalUseCase
import com.`is`.android.views.home.bottomsheet.HomeViewModelUtils
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GetRecentRoadmapUseCase(
    private val repository: JourneyRepository,
    val deleteRecentJourney: DeleteRecentJourneyLocalUseCase,
    val getJourneyTargetUseCase: GetJourneyTargetUseCase?,
    val gson: Gson,
    val applicationContext: Context,
    private val sdkTagManager: SDKTagManager,
    val appNetworkManager: AppNetworkManager
) : WidgetDataProvider {

    /**
     * Panel key under which this provider's section is registered.
     */
    override val provides = HomePanelsV2.RECENT_ROADMAP

    /**
     * Only wraps the repository flow, so nothing is read until a collector subscribes, and each
     * collection starts a fresh upstream collection.
     */
    override fun invoke(): Flow<Section?> =
        RecentRoadmapFlow(repository.getRecentJourneysFlow(), this)

    private class RecentRoadmapFlow(
        private val flow: Flow<List<JourneyItem>>,
        private val useCase: GetRecentRoadmapUseCase
    ) : Flow<Section?> {

        // Every list from upstream passes through the collector, which emits exactly one
        // Section-or-null downstream per list.
        override suspend fun collect(collector: FlowCollector<Section?>) {
            flow.collect(RecentRoadmapCollector(collector, useCase))
        }

    }

    private class RecentRoadmapCollector(
        private val collector: FlowCollector<Section?>,
        private val useCase: GetRecentRoadmapUseCase
    ) : FlowCollector<List<JourneyItem>> {

        // Keeps only displayable journeys, most recent first; emits null when none are left
        override suspend fun emit(value: List<JourneyItem>) {
            // For example, if upstream sends [A, B, C] and B's type is not displayable, the models
            // [A, C] become [C, A] inside DataSection(..., true). An empty or fully filtered list
            // emits null.
            collector.emit(
                value.toModel(useCase.gson)
                    .mapNotNull { if (it.journey.journeyType in HomeViewModelUtils.displayableJourneyTypes) it else null }
                    .toFeatureModel(
                        useCase.applicationContext,
                        false,
                        useCase.appNetworkManager,
                        { b, _ ->
                            useCase.onFavoriteClicked(b)
                        },
                        { b, _, _ -> useCase.onMoreActionFavoriteClicked(b) }
                    ).reversed().takeIf {
                        it.isNotEmpty()
                    }?.let {
                        DataSection(it, true)
                    }
            )
        }

    }

    /**
     * Returns a lambda that runs with the fragment as receiver. The loader cannot be dismissed by
     * the user and stays open until the IO lookup returns. The dismissal then switches to Main,
     * because dialogs must be touched on the UI thread.
     */
    private fun onFavoriteClicked(uuid: String): suspend NavigationFragment.() -> Unit = {
        sdkTagManager.track { mixpanel(Events.HOME_SHUTTER_RECENT_JOURNEY.value) }
        val loader = alert {
            setCustomView(AlertDialogLoaderBinding.inflate(LayoutInflater.from(context), null, false).root)
            setCancelable(false)
        }?.show()
        alertLoader = loader
        lifecycleScope.launch(Dispatchers.IO) {
            getJourneyTargetUseCase?.invoke(uuid)
            withContext(Dispatchers.Main) {
                loader?.dismiss()
            }
        }
    }

    /**
     * Shared across taps. Holds the dialog most recently shown; each lookup dismisses the dialog
     * it opened.
     */
    private var alertLoader: DialogInterface? = null

    /**
     * Builds a one-entry menu. The delete runs on IO in the fragment's lifecycleScope, so it is
     * cancelled if that lifecycle ends first.
     */
    private fun onMoreActionFavoriteClicked(uuid: String): NavigationFragment.() -> Unit = {
        sdkTagManager.track(Events.HOME_SHUTTER_MENU.value) {
            mixpanel {}
            batch {}
        }
        val menuItems = mutableListOf(
            BottomSheetMenuItem(R.drawable.ic_delete_black_24dp, R.string.delete,
                interaction = { lifecycleScope.launch(Dispatchers.IO) { deleteRecentJourney(uuid) } })
        )
        BottomSheetMenu.show(this.requireActivity(), menuItems)
    }


}
