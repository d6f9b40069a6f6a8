/*
 * Builds the home screen's favourite-places widget section by combining stored favourite places
 * with the search history into one ordered list of widget items. The invoke flow feeds both
 * streams into combineFavoriteAndRecentPlaces, which re-emits a section on every change: home and
 * work slots first, then starred favourites, then a divider and recent searches, up to a limit
 * read from shared preferences on each emission. Each item carries click and overflow-menu
 * callbacks that track analytics events and then navigate or open a bottom sheet menu. Menu
 * actions run in the fragment's lifecycleScope, and Poi.addToFavoriteDestination and
 * showDialogInfo support saving a recent place.
 */
package com.`is`.android.domain.home

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.lifecycle.lifecycleScope
import com.dropbox.android.external.store4.StoreRequest
import com.dropbox.android.external.store4.StoreResponse
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuItem
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.core.util.goTo
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.favorites.GetFavoriteNameUseCase
import com.calberio.feature.interop.instantbase.favorites.GetFavoriteDestinationUseCase
import com.calberio.feature.interop.search.DeleteSearchHistoryUseCase
import com.calberio.feature.interop.search.GetSearchHistoryAsFlowUseCase
import com.calberio.features.HomeAroundMe
import com.calberio.features.hasFeature
import com.calberio.homearoundme.widgets.favorites.ui.Divider
import com.calberio.homearoundme.widgets.favorites.ui.Favorite
import com.calberio.homearoundme.widgets.favorites.ui.Recent
import com.calberio.homearoundme.widgets.favorites.ui.UnsetFavorite
import com.calberio.log.Timber
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.Poi
import com.calberio.model.feature.homearoundme.DataSection
import com.calberio.model.feature.homearoundme.Section
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.calberio.model.feature.homearoundme.WidgetItem
import com.calberio.sdk.data.commons.TooManyFavorites
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.BatchEvents
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.domain.favorites.FavoritesFactory
import com.`is`.android.favorites.R
import com.`is`.android.favorites.domain.ISAddress
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import com.`is`.android.views.favorites.favoritedestinations.FavoriteDestinationCreateActivity
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import com.calberio.core.R as CoreR
import com.calberio.design.R as DesignR
import com.calberio.homearoundme.widgets.favorites.R as FavoritesWidgetR

/**
 * Acts both as the favourite-destination use case and as the data provider for the
 * FAVOURITE_PLACES home panel, so one instance builds the list and also handles every click made
 * on it.
 */
@Suppress("LongParameterList", "TooManyFunctions")
class DefaultGetFavoriteDestinationUseCase(
    val favoriteRepository: FavoriteRepository,
    val searchHistory: GetSearchHistoryAsFlowUseCase,
    internal val deleteSearchHistory: DeleteSearchHistoryUseCase,
    private val sdkTagManager: SDKTagManager,
    val getFavoriteNameUseCase: GetFavoriteNameUseCase,
    val getFavoritesModesActive: List<String>,
    private val sharedPrefs: SharedPreferences,
    val paulAlerts: PaulAlerts
) : GetFavoriteDestinationUseCase, WidgetDataProvider {

    /**
     * Identifies which home panel this provider fills.
     */
    override val provides: HomePanelsV2 get() = HomePanelsV2.FAVOURITE_PLACES

    /**
     * Total number of rows the widget may show, home and work slots included, when the home-light
     * beta mode is off.
     */
    var maxFavoritesCount: Int = 5

    /**
     * Row limit used instead when both beta preferences are on; with 2, the home and work slots
     * use up all the room.
     */
    private var maxFavoritesCountForHomeLight: Int = 2

    override operator fun invoke(): Flow<Section> {
        // Takes cached favourites and also asks for a refresh, keeps only Data responses so
        // loading and error states never reach the list, and drops repeated equal lists so
        // identical data does not rebuild the section.
        val favoritePlacesFlow = favoriteRepository.getFavoritePlaces().stream(StoreRequest.cached(Unit, true))
            .filter { it is StoreResponse.Data }
            .map { it.requireData() }
            .distinctUntilChanged()
        val searchHistoryFlow = searchHistory()
        // combine emits only after both flows have produced a value, then again whenever either
        // one changes.
        return combineFavoriteAndRecentPlaces(favoritePlacesFlow, searchHistoryFlow)
    }

    @Suppress("CyclomaticComplexMethod")
    fun combineFavoriteAndRecentPlaces(favoritePlaces: Flow<List<IFavoritePlace<Any>>>, history: Flow<List<Poi>>): Flow<Section> = combine(
        favoritePlaces,
        history
    ) { favoritesPlaces, searchHistoryList ->

        val maxFavoritesCount = with(sharedPrefs) {
            // The limit is read inside the combine block, so a preference change takes effect on
            // the next emission of either source flow.
            if (getBoolean("pref_beta_features", false) && getBoolean("pref_beta_feature_home_light", false)) {
                maxFavoritesCountForHomeLight
            } else {
                // This resolves to the class property, because the local val being declared is not
                // yet in scope in its own initializer.
                maxFavoritesCount
            }
        }
        val data = mutableListOf<WidgetItem>()
        // The home slot is added whether or not a home favourite exists; when none exists the slot
        // is an UnsetFavorite placeholder and the returned place is null.
        val homeFavorite = if (getFavoritesModesActive.contains("HOME")) {
            val (homeFavorite, home) = makeHomeFavorite(favoritesPlaces)
            data.add(homeFavorite)
            home
        } else {
            null
        }
        val workFavorite = if (getFavoritesModesActive.contains("WORK")) {
            val (workFavorite, work) = makeWorkFavorite(favoritesPlaces)
            data.add(workFavorite)
            work
        } else {
            null
        }
        // Two rows are always reserved for home and work. With the default limit of 5 this leaves
        // 3 rows; with the home-light limit of 2 it leaves 0, and coerceAtLeast keeps a limit
        // below 2 from going negative.
        val freeSpaceForFavorites = (maxFavoritesCount - 2).coerceAtLeast(0)
        val freeSpaceLeftFromFavorites = if (freeSpaceForFavorites > 0) {
            // Removes the places already shown as home or work so they are not listed twice, then
            // keeps the first free rows in repository order.
            val favoritePlacesToShow = favoritesPlaces
                .minus(listOfNotNull(homeFavorite, workFavorite).toSet())
                .take(freeSpaceForFavorites)
                .filterNotNull()
            // reorder is the index among the shown favourites only. For 3 shown items, index 0
            // gets only a down entry, index 2 only an up entry and index 1 both.
            val favorites = favoritePlacesToShow
                .mapIndexedNotNull { index: Int, favoritePlace: IFavoritePlace<Any> ->
                    runCatching {
                        // A favourite that fails to convert is logged and skipped, so one bad
                        // entry drops only its own row, and the row it would have used is left for
                        // search history.
                        favoritePlace.toFavorite(
                            R.drawable.ic_fav_star,
                            DesignR.color.favorite,
                            reorder = index,
                            reorderSize = favoritePlacesToShow.size
                        )
                    }.onFailure {
                        Timber.d(it)
                    }.getOrNull()
                }
            data.addAll(favorites)
            (freeSpaceForFavorites - favorites.size).coerceAtLeast(0)
        } else {
            0
        }

        // Recents fill whatever the favourites left. With 3 free rows and 1 starred favourite, up
        // to 2 recent searches are shown.
        val freeSpaceForSearchHistory = freeSpaceLeftFromFavorites
        if (freeSpaceForSearchHistory > 0) {
            // Hides history entries whose id matches a Favorite already in the list, including set
            // home and work items; UnsetFavorite placeholders match nothing.
            val filteredSearchHistory = searchHistoryList.filterNot {
                data.filterIsInstance<Favorite>().any { favorite ->
                    favorite.id == it.id
                }
            }
            val recentItems = filteredSearchHistory.take(freeSpaceForSearchHistory)
                .map { it.toRecentItem() }
            // The divider appears only when at least one recent row follows it.
            if (recentItems.isNotEmpty()) {
                data.add(Divider())
            }
            data.addAll(recentItems)
        }
        // The section is returned as a copy, so later changes to the working list cannot reach it.
        return@combine DataSection(data = data.toList(), belongsToLatestContent = false)
    }

    // region widgetItemProvider
    private fun makeHomeFavorite(favoritePlaces: List<IFavoritePlace<Any>>): Pair<WidgetItem, IFavoritePlace<Any>?> {
        // Only the first place with the HOME picto is used. The pair returns the widget item and
        // its source place, so the caller can leave that place out of the starred list.
        val home = favoritePlaces.firstOrNull { it.picto == FavoritePlace.Icon.HOME }
        return (home?.toFavorite(FavoritesWidgetR.drawable.ic_fav_home) ?: UnsetFavorite(
            titleRes = CoreR.string.favorite_default_name_home,
            iconRes = FavoritesWidgetR.drawable.ic_fav_home,
            onAddFavoriteClicked = {
                onFavoriteClicked(it, FavoritePlace.Icon.HOME)
            }
        )) to home
    }

    /**
     * Same as the home slot, but for the first place with the WORK picto, using work strings and
     * icon.
     */
    private fun makeWorkFavorite(favoritePlaces: List<IFavoritePlace<Any>>): Pair<WidgetItem, IFavoritePlace<Any>?> {
        val work = favoritePlaces.firstOrNull { it.picto == FavoritePlace.Icon.WORK }
        return (work?.toFavorite(R.drawable.ic_fav_work) ?: UnsetFavorite(
            titleRes = CoreR.string.work,
            iconRes = R.drawable.ic_fav_work,
            onAddFavoriteClicked = {
                onFavoriteClicked(it, FavoritePlace.Icon.WORK)
            }
        )) to work
    }

    /**
     * Defaults of reorder 0 and reorderSize -1 make moreAction offer neither up nor down entries,
     * which is how home and work items end up with no reorder options.
     */
    private fun IFavoritePlace<Any>.toFavorite(
        @DrawableRes iconRes: Int,
        @ColorRes colorRes: Int? = null,
        reorder: Int = 0,
        reorderSize: Int = -1
    ): Favorite {
        // The non-null assertion throws when the factory cannot produce a Poi; for starred
        // favourites this is caught by runCatching in the caller.
        val poi = FavoritesFactory.favoritePlaceToPoi(this)?.toPoi()!!
        // When the label already is the street address, the description shows only the city, so
        // the address is not printed twice.
        val hasAddressAsLabel = label == poi.address
        return Favorite(
            id = this.id,
            title = label.orEmpty(),
            description = if (hasAddressAsLabel) poi.getCity() else poi.getAddressWithCity(),
            colorRes = colorRes,
            iconRes = iconRes,
            iconTint = DesignR.color.white,
            onFavoriteClicked = action(poi),
            onMoreOptionsClicked = moreAction(reorder, reorderSize)
        )
    }

    /**
     * Rebuilds a Poi from the place's id, name and coordinates and navigates to it.
     */
    private fun onPointOfInterestClicked(fragment: NavigationFragment, poi: Place.PointOfInterest) {
        fragment.goTo(null, Poi(poi.name, latLng = poi.latLng, id = poi.id))
    }

    /**
     * With the FavoritePlaces feature, the favourite is created in-app in a coroutine tied to the
     * fragment's lifecycle; without it, a separate creation activity is started for a result.
     */
    private fun onFavoriteClicked(nav: NavigationFragment, icon: FavoritePlace.Icon): Unit = with(nav) {
        if (requireContext().hasFeature(HomeAroundMe.FavoritePlaces)) {
            lifecycleScope.launch {
                createFavoriteAsync(nav, icon)
            }
        } else {
            FavoriteDestinationCreateActivity.launchActivityAtPositionForResult(nav.activity, icon)
        }
    }
    /**
     * Gives "Lyon (69001)" for city Lyon and postal code 69001, "Lyon " with a trailing space when
     * the postal code is null, and an empty string when the city is null.
     */
    private fun Poi.getCity(): String = city?.let { city -> "$city ${postalCode?.let { "($it)" } ?: ""}" } ?: ""
    /**
     * joinToString uses ", ", so address "1 rue A" with that city gives "1 rue A, Lyon (69001)"; a
     * null address leaves only the city part.
     */
    private fun Poi.getAddressWithCity(): String = listOfNotNull(address, city?.let { city -> "$city ${postalCode?.let { "($it)" } ?: ""}" }).joinToString()

    /**
     * The returned lambda captures the Poi built when the item is made, so a click navigates to
     * that snapshot and does not look the place up again.
     */
    private fun IFavoritePlace<Any>.action(poi: Poi): (NavigationFragment) -> Unit {
        return { fragment ->
            val data = when (picto) {
                // Home and work destinations are renamed to the localized label followed by the
                // address, for example "Home - 1 rue A"; other favourites keep their own name.
                FavoritePlace.Icon.HOME -> {
                    fragment.getString(CoreR.string.home).also {
                        sdkTagManager.track {
                            mixpanel(Events.HOME_SHUTTER_FAV_HOME)
                            batch(BatchEvents.HOME_SHUTTER_FAV_HOME)
                        }
                    }
                }

                FavoritePlace.Icon.WORK -> {
                    fragment.getString(CoreR.string.work).also {
                        sdkTagManager.track {
                            mixpanel(Events.HOME_SHUTTER_FAV_WORK)
                            batch(BatchEvents.HOME_SHUTTER_FAV_WORK)
                        }
                    }
                }

                else -> {
                    sdkTagManager.track {
                        mixpanel(Events.HOME_SHUTTER_FAV_PLACE)
                        batch(BatchEvents.HOME_SHUTTER_FAV_PLACE)
                    }
                    null
                }
            }
            // The name is rebuilt only for home and work; any other picto passes poi through
            // unchanged.
            fragment.goTo(null, data?.let { poi.copy(name = "$data - ${poi.address}") } ?: poi)
        }
    }

    private fun IFavoritePlace<Any>.moreAction(
        reorder: Int,
        reorderSize: Int
    ): (NavigationFragment) -> Unit {
        // Each item builds its menu again on every open, so the entries reflect current resources
        // and feature flags.
        return { fragment ->
            sdkTagManager.track(Events.HOME_SHUTTER_MENU.value) {
                mixpanel { }
                batch { }
            }
            BottomSheetMenu.show(
                fragment.requireActivity(),
                mutableListOf<BottomSheetMenuItem>()
                    .apply {
                        // The first shown favourite cannot move up.
                        if (reorder != 0) {
                            add(
                                BottomSheetMenuItem(
                                    icon = com.`is`.android.R.drawable.ic_keyboard_arrow_up_black_24dp,
                                    title = CoreR.string.reorder_up,
                                    interaction = {
                                        fragment.lifecycleScope.launch {
                                            moveFavoriteUpAsync(this@DefaultGetFavoriteDestinationUseCase, this@moreAction)
                                        }
                                    }
                                )
                            )
                        }
                        // Hides the down entry for the last shown favourite and for items built
                        // with the -1 default.
                        if (reorderSize != -1 && reorder != (reorderSize - 1)) {
                            add(
                                BottomSheetMenuItem(
                                    icon = com.`is`.android.R.drawable.ic_keyboard_arrow_down_black_24dp,
                                    title = CoreR.string.reorder_down,
                                    interaction = {
                                        fragment.lifecycleScope.launch {
                                            moveFavoriteDownAsync(this@DefaultGetFavoriteDestinationUseCase, this@moreAction)
                                        }
                                    }
                                )
                            )
                        }
                        // The edit entry is always offered; the feature flag chooses between
                        // in-app editing and the creation activity opened for this place's
                        // favoriteId.
                        add(
                            BottomSheetMenuItem(
                                icon = DesignR.drawable.ic_edit_24dp,
                                title = CoreR.string.edit,
                                interaction = {
                                    if (fragment.requireContext().hasFeature(HomeAroundMe.FavoritePlaces)) {
                                        fragment.lifecycleScope.launch {
                                            editFavoriteAsync(this@moreAction, fragment)
                                        }
                                    } else {
                                        fragment.activity?.startActivity(
                                            FavoriteDestinationCreateActivity.getIntent(fragment.context, this@moreAction.favoriteId)
                                        )
                                    }
                                }
                            )
                        )
                        // Rename is offered only for starred favourites, and only when the
                        // resource flag allows renaming.
                        if (this@moreAction.picto == FavoritePlace.Icon.STAR && fragment.resources.getBoolean(CoreR.bool.can_rename_favorites)) {
                            add(
                                BottomSheetMenuItem(
                                    icon = DesignR.drawable.ic_edit_24dp,
                                    title = CoreR.string.rename,
                                    interaction = {
                                        fragment.lifecycleScope.launch {
                                            renameFavoriteAsync(this@DefaultGetFavoriteDestinationUseCase, fragment, this@moreAction)
                                        }
                                    }
                                )
                            )
                        }
                        // Delete is always the last menu entry.
                        add(
                            BottomSheetMenuItem(
                                icon = CoreR.drawable.ic_delete_black_24dp,
                                title = CoreR.string.delete,
                                interaction = {
                                    fragment.lifecycleScope.launch {
                                        deleteFavoriteAsync(this@DefaultGetFavoriteDestinationUseCase, this@moreAction, fragment)
                                    }
                                }
                            )
                        )
                    }
            )
        }
    }

    /**
     * Recent rows have no reorder options; their menu offers only adding to favourites and
     * deleting from history.
     */
    private fun Poi.toRecentItem() = Recent(
        id = id.orEmpty(),
        title = name,
        description = getCity(),
        onRecentItemClicked = {
            sdkTagManager.track(Events.HOME_SHUTTER_HISTORY.value) {
                // The empty mixpanel and batch blocks send the named event with no extra
                // properties.
                mixpanel { }
                batch { }
            }
            it.goTo(null, this@toRecentItem)
        },
        onMoreOptionsClicked = moreAction@{ fragment ->
            sdkTagManager.track(Events.HOME_SHUTTER_MENU.value) {
                mixpanel { }
                batch { }
            }
            BottomSheetMenu.show(
                fragment.requireActivity(),
                mutableListOf<BottomSheetMenuItem>()
                    .apply {
                        add(
                            BottomSheetMenuItem(
                                icon = R.drawable.ic_fav_star,
                                title = CoreR.string.add_to_favorite,
                                interaction = {
                                    fragment.lifecycleScope.launch {
                                        // Runs in the fragment's lifecycleScope, so the save is
                                        // cancelled if the fragment's lifecycle is destroyed
                                        // first.
                                        addRecentToFavoritesAsync(this@DefaultGetFavoriteDestinationUseCase, fragment, this@toRecentItem)
                                    }
                                }
                            )
                        )
                        add(
                            BottomSheetMenuItem(
                                icon = CoreR.drawable.ic_delete_black_24dp,
                                title = CoreR.string.delete,
                                interaction = {
                                    fragment.lifecycleScope.launch {
                                        deleteRecentAsync(this@DefaultGetFavoriteDestinationUseCase, this@toRecentItem)
                                    }
                                }
                            )
                        )
                    }
            )
        }
    )
    // endregion

    internal fun showDialogInfo(context: Context, result: Result<Unit>, titleRes: Int) {
        // When the resource flag is off, no dialog is shown for either outcome.
        if (context.resources.getBoolean(CoreR.bool.favorite_save_show_alert)) {
            when (result) {
                is Result.Error -> paulAlerts.showAddToFavoritesError(
                    context = context,
                    title = context.getString(CoreR.string.dialog_favorite_place_error_title),
                    message = context.getString(
                        if (result.exception is TooManyFavorites) {
                            // Only a TooManyFavorites error gets the specific favourite-limit
                            // message; every other error shows the generic text.
                            CoreR.string.dialog_favorite_place_error_message
                        } else {
                            CoreR.string.error_generic
                        }
                    )
                ) { }

                is Result.Success -> paulAlerts.showAddToFavoritesSuccess(
                    context = context,
                    title = context.getString(titleRes),
                    message = context.getString(CoreR.string.dialog_favorite_place_success_message)
                ) { }
            }
        }
    }

    /**
     * Saves this Poi as a starred favourite and reduces the repository result to success or error
     * only.
     */
    internal suspend fun Poi.addToFavoriteDestination(favoriteName: String?): Result<Unit> {
        val poiToAdd = this
        val request = FavoritePlaceRequest().apply {
            picto = FavoritePlace.Icon.STAR
            // A null or empty name falls back to the Poi's own name.
            label = if (favoriteName.isNullOrEmpty()) poiToAdd.name else favoriteName
            id = poiToAdd.id
            // valueOf throws IllegalArgumentException when the Poi's type string matches no
            // ISPlace.Type constant, so such a Poi fails before any request is sent.
            type = ISPlace.Type.valueOf(poiToAdd.type)
            address = ISAddress().apply {
                city = poiToAdd.city
                postCode = poiToAdd.postalCode
                lat = poiToAdd.latLng.latitude
                lon = poiToAdd.latLng.longitude
                name = poiToAdd.name
            }
        }
        // Errors are passed through as they are, so showDialogInfo can still tell a
        // TooManyFavorites failure apart from other errors.
        return when (val result = favoriteRepository.addFavoritePlaceAsync(request)) {
            is Result.Error -> result
            is Result.Success -> Result.Success(Unit)
        }
    }
}
