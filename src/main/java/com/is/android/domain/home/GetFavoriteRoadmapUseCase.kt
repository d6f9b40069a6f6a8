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
import android.content.res.Resources
import android.os.Bundle
import android.widget.Toast
import com.calberio.core.data.transport.drawable
import com.calberio.core.data.view.DisruptionCategory
import com.calberio.core.data.view.DisruptionCriticity
import com.calberio.core.util.FormatTools
import com.calberio.core.utilities.option.Option
import com.calberio.core.utilities.option.orNull
import com.calberio.features.navigateToFeatureFragment
import com.calberio.homearoundme.widgets.favorites.ui.FavoriteRoadmapWidget
import com.calberio.instantbase.model.disruptions.Disruption
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.trip.Journey
import com.calberio.instantbase.model.trip.results.Path
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes
import com.calberio.repository.journey.data.model.JourneyItem
import com.`is`.android.sharedextensions.toString
import com.`is`.android.tools.date.DateTools
import com.`is`.android.views.home.bottomsheet.HomeViewModelUtils
import java.util.Date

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
     * becomes null when alert returns no builder; each tap's job dismisses the loader it opened.
     */
    internal var alertLoader: DialogInterface? = null

    /**
     * Calling this does nothing by itself. The returned suspend lambda, invoked on a fragment,
     * tracks the tap and shows the loader. It then runs favoriteJourneyJob on Dispatchers.IO
     * within that fragment's lifecycleScope, so the job is cancelled when the lifecycle is
     * destroyed.
     */
    internal fun onFavoriteClicked(uuid: String): suspend NavigationFragment.() -> Unit =
        onFavoriteClicked@{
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
            val loader = builder?.show()
            this@GetFavoriteRoadmapUseCase.alertLoader = loader
            this.lifecycleScope.launch(Dispatchers.IO) {
                favoriteJourneyJob(this@GetFavoriteRoadmapUseCase, uuid, this@onFavoriteClicked, loader)
            }
        }

    /**
     * position and maxPosition decide which reorder items appear. The first row gets no move-up
     * item and the last row gets no move-down item. With three rows and maxPosition 2, row 1 gets
     * both, while a single row (0 and 0) gets only delete.
     */
    internal fun onMoreActionFavoriteClicked(completeList: List<FavoriteJourneyData>, uuid: String, position: Int, maxPosition: Int): NavigationFragment.() -> Unit = onMoreActionFavoriteClicked@{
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

/*
 * Turns stored favorite journeys into home-screen roadmap widgets and handles the result of
 * opening one. toModel parses each stored JourneyItem with Gson into FavoriteJourneyData.
 * toFeatureModel then builds one FavoriteRoadmapWidget per entry, using extractDate for the
 * schedule label and toModeLineItems to merge consecutive paths of the same mode into a single
 * item listing their lines. Click actions come from caller-supplied factories and run on the
 * NavigationFragment that received the click. onProcessed takes an optional feature name and
 * arguments, dismisses the loader, then shows an error, asks for confirmation, or navigates.
 */

/**
 * Maps list of favorite journeys (as View data) to favorites roadmaps for UI.
 */
internal fun List<FavoriteJourneyData>.toFeatureModel(
    context: Context,
    showPastDates: Boolean,
    appNetworkManager: AppNetworkManager,
    onFavoriteClicked: (itemId: String, journey: Journey) -> (suspend NavigationFragment.() -> Unit),
    onMoreActionFavoriteClicked: (itemId: String, itemPosition: Int, favoritesSize: Int) -> (NavigationFragment.() -> Unit)
): List<FavoriteRoadmapWidget> {
    // The input order is kept. The index goes to the edit callback as the item position, and the
    // favorites size argument receives lastIndex of the whole list.
    return mapIndexed { index, data ->
        val itemId = data.uuid
        val journey = data.journey
        FavoriteRoadmapWidget(
            departureName = journey.from?.nameAndCity.orEmpty(),
            arrivalName = journey.to?.nameAndCity.orEmpty(),
            schedules = journey.extractDate(context.resources, showPastDates),
            modes = journey.paths
                .filter { path ->
                    val mode = Modes.fromEnumNullable(path.mode)
                    // Walking paths, non-displayable modes and modes without a drawable are
                    // removed before grouping. So BUS, WALK, BUS becomes BUS, BUS, which
                    // toModeLineItems merges into one item with two lines.
                    mode != null && mode !in HomeViewModelUtils.nonDisplayableModes && mode != Modes.WALK && mode.drawable != null
                }
                .toModeLineItems(
                    context = context,
                    appNetworkManager = appNetworkManager,
                ),
            onFavoriteOnClicked = {
                val fragment = this
                lifecycleScope.launch {
                    // The fragment is captured before launch because inside the coroutine this is
                    // the CoroutineScope. Running in lifecycleScope ties the suspend action to the
                    // fragment's lifecycle.
                    onFavoriteClicked(itemId, journey).invoke(fragment)
                }
            },
            onEditFavoriteOnClicked = { onMoreActionFavoriteClicked(itemId, index, lastIndex).invoke(this) }
        )
    }
}

/**
 * Maps list of journey items (as Database data) to list of favorite journeys View data.
 *
 * Returns list of favorite journeys or empty list. [Gson] is used to parse [Journey] data.
 *
 * Failed parsing are ignored, and simply not added to resulting list.
 *
 * @param gson parser to use for string to [Journey].
 *
 * @return list of valid favorite journeys or empty list.
 */
internal fun List<JourneyItem>.toModel(gson: Gson): List<FavoriteJourneyData> {
    // Any exception while building an entry, including a Gson parse error, is logged at debug
    // level and turns that entry into null, which mapNotNull drops.
    return mapNotNull { favoriteJourney ->
        runCatching {
            FavoriteJourneyData(
                uuid = favoriteJourney.uuid,
                order = favoriteJourney.order,
                journey = gson.fromJson(favoriteJourney.journey, Journey::class.java),
                journeyType = favoriteJourney.journeyType
            )
        }
            .onFailure { error -> Timber.d(error) }
            .getOrNull()
    }
}

/**
 * Returns a label with the departure time and date, or null for a past departure when
 * allowPastDates is false. The departure is realstartdatetime, else startdatetime; neither
 * readable falls back to the current time.
 */
internal fun Journey.extractDate(resources: Resources, allowPastDates : Boolean = false): String? {
    val departureDate = realStartDate

    if (departureDate < Date() && allowPastDates.not()) return null

    val timeDeparture = resources.getString(
        R.string.home_journey_item_departure_time_label,
        departureDate.toString(resources.getString(R.string.date_time_hour_format))
    )
    val dateDeparture = resources.getString(
        R.string.home_journey_item_departure_date_label,
        departureDate.toString(resources.getString(com.calberio.sdk.R.string.date_format_ymd))
    )
    // The time label and the date label are joined with a single space.
    return "$timeDeparture $dateDeparture"
}


/**
 * Final step after opening a favorite: an empty item means failure, otherwise it names the feature
 * fragment to open and its arguments.
 */
internal fun NavigationFragment.onProcessed(
    alertLoader: DialogInterface?,
    item: Option<Pair<String, Bundle>>
) {
    // The loader is dismissed first, so it closes on both the error path and the navigation path.
    alertLoader?.dismiss()

    // With no result, a generic error toast appears only if the fragment still has a context. The
    // function then returns without navigating.
    val (featureName, featureArguments) = item.orNull() ?: run {
        context?.let { context ->
            Toast
                .makeText(context, R.string.error_generic, Toast.LENGTH_LONG)
                .apply { show() }
                .show()
        }
        return
    }

    if (featureName == "com.calberio.route.ui.RouteFragment") {
        // For the route feature, navigation happens only when the user presses the dialog's
        // positive button. If alert returns null, nothing is shown and nothing navigates.
        alert {
            setTitleResource(R.string.roadmap_favorite_journey_redirect_to_route_title)
            setMessageResource(R.string.roadmap_favorite_journey_redirect_to_route_body)
            positiveButton(R.string.roadmap_favorite_journey_redirect_to_route_button) {
                findNavController().navigateToFeatureFragment(featureName, args = featureArguments)
            }
        }?.show()
    } else {
        findNavController().navigateToFeatureFragment(featureName, args = featureArguments)
    }
}

internal fun List<Path>.toModeLineItems(
    context: Context,
    appNetworkManager: AppNetworkManager,
): List<FavoriteRoadmapWidget.ModeLineItem> {
    // Example: paths BUS(line A), BUS(line B), TRAM(line C) give two items. Index 0 yields BUS
    // with lines A and B, index 1 is skipped, and index 2 yields TRAM with line C.
    return mapIndexedNotNull { index, path ->
        val mode = Modes.fromEnumNullable(path.mode)
            ?: return@mapIndexedNotNull null

        val previousDupe = getOrNull(index - 1)?.mode
        // A path is skipped when the previous path has the same raw mode, because the first path
        // of that run already collected its line.
        if (previousDupe == path.mode) return@mapIndexedNotNull null

        FavoriteRoadmapWidget.ModeLineItem(
            mode = mode,
            lines = buildList {
                var nextDupeIndex = index

                // Lines are gathered only when the run's first path has a line. If it has none,
                // the item has an empty lines list even when later paths in the run have one.
                path.vehiclejourney?.line?.let { line ->
                    add(line.toLineFeature(path.maximumPriorityDisruption))

                    do {
                        nextDupeIndex += 1
                        val nextDupe = this@toModeLineItems.getOrNull(nextDupeIndex)
                        // The scan stops at the first path with another mode, or at the end of the
                        // list, where getOrNull gives null.
                        if (nextDupe?.mode != path.mode) break

                        nextDupe?.vehiclejourney?.line?.also { nextDupeLine ->
                            add(nextDupeLine.toLineFeature(nextDupe.maximumPriorityDisruption))
                        }
                    } while (true)
                }
            },
            distance = if (mode in HomeViewModelUtils.modesWithDistance) {
                FormatTools.formatDistance(
                    context,
                    path.distance
                )
            } else {
                null
            },
            operatorLogoUrl = path.operatorId
                ?.let { operatorId ->
                    val operators = appNetworkManager.network.brands
                    // The logo URL is looked up in the network brands by operatorId. A missing
                    // entry or one that is not an Operator gives null.
                    operators[operatorId] as? AppNetwork.Operator
                }
                ?.logoUrl
        )
    }
}

/**
 * The disruption category and criticity are matched by enum name. A null disruption or an unknown
 * name yields null through runCatching.
 */
internal fun Line.toLineFeature(disruption: Disruption?): FavoriteRoadmapWidget.ModeLineItem.Line = FavoriteRoadmapWidget.ModeLineItem.Line(
    colorUrl = coloururl,
    textColorUrl = textcoloururl,
    name = sname,
    imageUrl = imageName,
    category = runCatching { DisruptionCategory.valueOf(disruption!!.category) }.getOrNull(),
    criticity = runCatching { DisruptionCriticity.valueOf(disruption!!.criticity) }.getOrNull()
)
