/*
 * Turns stored favorite journeys into home-screen roadmap widgets and handles the result of
 * opening one. toModel parses each stored JourneyItem with Gson into FavoriteJourneyData.
 * toFeatureModel then builds one FavoriteRoadmapWidget per entry, using extractDate for the
 * schedule label and toModeLineItems to merge consecutive paths of the same mode into a single
 * item listing their lines. Click actions come from caller-supplied factories and run on the
 * NavigationFragment that received the click. onProcessed takes an optional feature name and
 * arguments, dismisses the loader, then shows an error, asks for confirmation, or navigates.
 */
package com.`is`.android.domain.home

import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.calberio.core.R
import com.calberio.core.data.transport.drawable
import com.calberio.core.data.view.DisruptionCategory
import com.calberio.core.data.view.DisruptionCriticity
import com.calberio.core.util.FormatTools
import com.calberio.core.utilities.option.Option
import com.calberio.core.utilities.option.orNull
import com.calberio.design.tools.alert
import com.calberio.features.navigateToFeatureFragment
import com.calberio.homearoundme.widgets.favorites.ui.FavoriteRoadmapWidget
import com.calberio.instantbase.model.disruptions.Disruption
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.trip.Journey
import com.calberio.instantbase.model.trip.results.Path
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.transport.Modes
import com.calberio.repository.journey.data.model.JourneyItem
import com.`is`.android.sharedextensions.toString
import com.`is`.android.tools.date.DateTools
import com.`is`.android.views.home.bottomsheet.HomeViewModelUtils
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.launch
import java.util.Date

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
 * allowPastDates is false. An unparseable realstartdatetime falls back to the current time.
 */
internal fun Journey.extractDate(resources: Resources, allowPastDates : Boolean = false): String? {
    val departureDate = DateTools.parseISO8601Date(realstartdatetime) ?: Date()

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
                        val nextDupe = getOrNull(nextDupeIndex)
                        // The scan stops at the first path with another mode, or at the end of the
                        // list, where getOrNull gives null.
                        if (nextDupe?.mode != path.mode) break

                        nextDupe?.vehiclejourney?.line?.also { nextDupeLine ->
                            add(nextDupeLine.toLineFeature(path.maximumPriorityDisruption))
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
