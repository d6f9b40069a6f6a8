/*
 * Feeds the home screen's saved-roadmaps panel and builds the actions behind each favorite journey
 * row. invoke wraps the repository's favorite-journey flow so every list passes through
 * FavoriteRoadmapFlowCollector, which turns it into a Section or null. That collector gives the
 * rows FavoriteClickedProvider and MoreActionMenuProvider, which call back into onFavoriteClicked
 * and onMoreActionFavoriteClicked here. Both return lambdas that run later on a NavigationFragment
 * and launch their work in its lifecycleScope.
 */
package com.`is`.android.domain.home

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkManager
import com.google.gson.Gson
import com.calberio.core.R
import com.calberio.core.databinding.AlertDialogLoaderBinding
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuItem
import com.calberio.design.tools.alert
import com.calberio.feature.interop.route.GetJourneyTargetUseCase
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.feature.homearoundme.Section
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.domain.usecases.favoritejourney.DeleteFavoriteJourneyLocalUseCase
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * The internal properties are exposed so FavoriteRoadmapFlowCollector can read gson,
 * applicationContext and appNetworkManager when it builds the section.
 */
class GetFavoriteRoadmapUseCase(
    internal val repository: JourneyRepository,
    internal val deleteFavoriteJourney: DeleteFavoriteJourneyLocalUseCase,
    internal val getJourneyTargetUseCase: GetJourneyTargetUseCase?,
    internal val gson: Gson,
    internal val applicationContext: Context,
    private val sdkTagManager: SDKTagManager,
    private val workManager: WorkManager,
    internal val appNetworkManager: AppNetworkManager
) : WidgetDataProvider {
    override operator fun invoke(): Flow<Section?> {
        // The returned flow is cold. Nothing is read from the repository until it is collected,
        // and each collector starts its own collection of this flow.
        val repositoryFlow = repository.getFavoriteJourneysAsFlow()
        // Maps every list of favorite journeys to the home section
        return flow {
            repositoryFlow.collect(FavoriteRoadmapFlowCollector(this, this@GetFavoriteRoadmapUseCase))
        }
    }

    override val provides: HomePanelsV2
        get() = HomePanelsV2.SAVED_ROADMAPS_V2
    /**
     * Holds the loader dialog shown by the latest favorite tap. Each tap overwrites it, and it
     * becomes null when alert returns no builder.
     */
    internal var alertLoader: DialogInterface? = null

    /**
     * Calling this does nothing by itself. The returned suspend lambda, invoked on a fragment,
     * tracks the tap and shows the loader. It then runs favoriteJourneyJob on Dispatchers.IO
     * within that fragment's lifecycleScope, so the job is cancelled when the lifecycle is
     * destroyed.
     */
    internal fun onFavoriteClicked(uuid: String): suspend NavigationFragment.() -> Unit =
        {
            sdkTagManager.track(Events.HOME_SHUTTER_JOURNEY.value, {
                mixpanel { }
                batch {  }
            })
            val builder = alert {
                customView = AlertDialogLoaderBinding.inflate(
                    LayoutInflater.from(
                        context
                    ), null, false
                ).root
                // The loader is not cancelable, so back presses and outside taps cannot dismiss it
                // while the job runs.
                isCancelable = false
            }
            this@GetFavoriteRoadmapUseCase.alertLoader = builder?.show()
            this.lifecycleScope.launch(Dispatchers.IO) {
                favoriteJourneyJob(this@GetFavoriteRoadmapUseCase, uuid, this@onFavoriteClicked)
            }
        }

    /**
     * position and maxPosition decide which reorder items appear. The first row gets no move-up
     * item and the last row gets no move-down item. With three rows and maxPosition 2, row 1 gets
     * both, while a single row (0 and 0) gets only delete.
     */
    internal fun onMoreActionFavoriteClicked(completeList: List<FavoriteJourneyData>, uuid: String, position: Int, maxPosition: Int): NavigationFragment.() -> Unit = {
        sdkTagManager.track(Events.HOME_SHUTTER_MENU.value, {
            mixpanel {  }
            batch {  }
        })
            val listBottomSheet = mutableListOf<BottomSheetMenuItem>()
            if (position != 0) {
                listBottomSheet.add(
                    BottomSheetMenuItem(
                        com.`is`.android.R.drawable.ic_keyboard_arrow_up_black_24dp,
                        R.string.reorder_up
                    ) {
                        this@onMoreActionFavoriteClicked.lifecycleScope.launch {
                            moveUpJob(completeList, position, this@GetFavoriteRoadmapUseCase, uuid)
                        }
                    }
                )
            }
            if (position != maxPosition) {
                listBottomSheet.add(
                    BottomSheetMenuItem(
                        com.`is`.android.R.drawable.ic_keyboard_arrow_down_black_24dp,
                        R.string.reorder_down
                    ) {
                        this@onMoreActionFavoriteClicked.lifecycleScope.launch {
                            moveDownJob(completeList, position, this@GetFavoriteRoadmapUseCase, uuid)
                        }
                    }
                )
            }
            listBottomSheet.add(
                BottomSheetMenuItem(
                    R.drawable.ic_delete_black_24dp,
                    R.string.delete
                ) {
                    // The delete job is launched and not awaited, so the work cancellation and the
                    // confirmation dialog below run at once, before the job finishes.
                    this@onMoreActionFavoriteClicked.lifecycleScope.launch(Dispatchers.IO) {
                        deleteJourneyJob(this@GetFavoriteRoadmapUseCase, uuid)
                    }
                    if (applicationContext.resources.getBoolean(R.bool.has_favorite_journey_with_calendar)) {
                        // Cancels every WorkManager request tagged with this journey's uuid. This
                        // is skipped when the boolean resource is false.
                        workManager.cancelAllWorkByTag(uuid)
                    }
                    alert {
                        titleResource = R.string.roadmap_favorite_journey_deleted_title
                        messageResource = R.string.roadmap_favorite_journey_deleted_body
                        positiveButton(R.string.KEY_OK) { it.dismiss() }
                    }?.apply { show() }
                }
            )

            BottomSheetMenu.show(requireActivity(), listBottomSheet)
        }
}
