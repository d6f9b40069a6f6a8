/*
 * The network's layout behind Stores keyed by Unit. The last layout the server gave is kept in the
 * preferences with its lastUpdate stamp, which goes with the next request: an unchanged layout
 * (304) answers the kept one. itineraryOptions gives the flextime days of the itinerary layout,
 * journeyOptions the mode groups the journey settings offer.
 * Unknown card types, journey options and shortcuts with neither an action nor a link are left out,
 * as are around-me filters of an unknown category and place types of an unknown name.
 */
package com.calberio.repository.core.layouts.data

import android.content.SharedPreferences
import androidx.core.content.edit
import com.calberio.core.utilities.option.Option
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.core.data.layouts.LayoutItems
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.webservice.actions.data.toAction
import com.calberio.webservice.core.data.layouts.LayoutItemsResponse
import com.calberio.webservice.core.data.route.options.JourneyOptionResponse
import com.calberio.webservice.core.data.route.options.LayoutItineraryResponse
import com.dropbox.android.external.store4.Fetcher
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreBuilder
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Locale

class LayoutsRepository(
    private val remote: LayoutsRemoteDataSource,
    private val preferences: SharedPreferences,
    private val gson: Gson = Gson()
) {

    // getLayouts() answers the same Store; the JVM name keeps the two apart.
    @get:JvmName("layoutsStore")
    val layouts: Store<Unit, LayoutItems> = StoreBuilder.from(
        Fetcher.of { _: Unit ->
            val kept = kept()
            when (val answer = remote.getLayouts(kept?.lastUpdate)) {
                is Result.Success -> (answer.data?.also(::keep) ?: kept
                    ?: throw IllegalStateException("layout not modified but none kept")).toLayoutItems()
                is Result.Error -> throw answer.exception
            }
        }
    ).build()

    val itineraryOptions: Store<Unit, List<LayoutItems.FlextimeDate>> = StoreBuilder.from(
        Fetcher.of { _: Unit ->
            when (val answer = remote.getItineraryLayout()) {
                is Result.Success -> answer.data.flextime.mapNotNull { it.toFlextimeDate() }
                is Result.Error -> throw answer.exception
            }
        }
    ).build()

    /** The journey settings' mode groups (public transport, other modes), fetched once and kept in memory. */
    val journeyOptions: org.mobilenativefoundation.store.store5.Store<Unit, List<JourneyOptionResponse>> =
        org.mobilenativefoundation.store.store5.StoreBuilder.from(
            org.mobilenativefoundation.store.store5.Fetcher.of { _: Unit ->
                when (val answer = remote.getJourneyOptions()) {
                    is Result.Success -> answer.data
                    is Result.Error -> throw answer.exception
                }
            }
        ).build()

    fun getLayouts(): Store<Unit, LayoutItems> = layouts

    /** The lastUpdate stamp of the kept layout, or null before any layout was kept. */
    suspend fun lastLayoutUpdate(): String? = kept()?.lastUpdate

    private fun kept(): LayoutItemsResponse? = preferences.getString(KEY_LAYOUT, null)
        ?.let { runCatching { gson.fromJson(it, LayoutItemsResponse::class.java) }.getOrNull() }

    private fun keep(layout: LayoutItemsResponse) = preferences.edit { putString(KEY_LAYOUT, gson.toJson(layout)) }

    private companion object {
        const val KEY_LAYOUT = "KEY_LAYOUT_ITEMS"
    }
}

private fun LayoutItemsResponse.toLayoutItems() = LayoutItems(
    lastUpdate = lastUpdate,
    homeWidgets = homeWidgets?.let { widgets ->
        LayoutItems.HomeWidgets(
            live = widgets.live.sortedBy { it.order }.mapNotNull { it.toDefault(fixed = true) },
            defaults = widgets.defaults.sortedBy { it.order }.mapNotNull { it.toDefault(fixed = false) }
        )
    },
    itineraryOptions = itineraryOptions.mapNotNull { name ->
        AppNetwork.Layouts.ItineraryOption.values().firstOrNull { it.name == name }
    },
    appShortcuts = appShortcuts.mapNotNull { shortcut ->
        val key = shortcut.key ?: return@mapNotNull null
        val action = shortcut.action?.let { runCatching { it.toAction(Action.Type.PRIMARY, allowIgnoringLabel = true) }.getOrNull() }
            ?: Action.Core.Deeplink(Action.Type.PRIMARY, true, Action.Label(key), shortcut.deeplink ?: return@mapNotNull null)
        AppNetwork.Layouts.AppShortcut(key, action)
    }.let { if (it.isEmpty()) Option.None else Option.Some(it) },
    proximities = proximities.mapNotNull { proximity ->
        val category = ProximityFilters.Category.entries.firstOrNull { it.name == proximity.category } ?: return@mapNotNull null
        ProximityFilters(category, proximity.types.mapNotNull { type ->
            runCatching {
                ProximityFilters.Type.from(type, proximity.stopSelection, proximity.lineSelection, emptyMap())
            }.getOrNull()
        })
    }
)

/** A live card stays where the server puts it: it can be neither moved nor removed. */
private fun LayoutItemsResponse.Widget.toDefault(fixed: Boolean) = HomePanelsV2.of(type)?.let {
    LayoutItems.HomeWidgets.Default(it, enabled = enabled, isDeletable = !fixed, isMovable = !fixed,
        canBeRemoved = !fixed, canBeAdded = !fixed)
}

private fun LayoutItineraryResponse.FlextimeDay.toFlextimeDate(): LayoutItems.FlextimeDate? {
    val format = SimpleDateFormat("HH:mm", Locale.US)
    return LayoutItems.FlextimeDate(day ?: return null, times.mapNotNull { window ->
        val start = window.start?.let { runCatching { format.parse(it) }.getOrNull() } ?: return@mapNotNull null
        val end = window.end?.let { runCatching { format.parse(it) }.getOrNull() } ?: return@mapNotNull null
        LayoutItems.FlextimeDate.Time(start, end)
    })
}
