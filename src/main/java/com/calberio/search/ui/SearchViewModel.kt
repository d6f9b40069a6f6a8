/*
 * SearchViewModel runs a place search screen where the user picks an origin, a destination, a via
 * step, a search target or a new favorite. The launch arguments in SavedStateHandle fix the search
 * mode, and init turns that mode into the current mode, sets the text hint and loads the default
 * list. Typed text goes through onTextChanged into getSearchResults, which puts the map entry,
 * user position and default places ahead of remote results. A click checks origin/destination
 * conflicts for the mode, posts one-shot Event LiveData and tracks the pick. Favorite changes
 * reload the defaults uncached.
 */
package com.calberio.search.ui

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.R
import com.calberio.core.util.coroutines.task
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.branch
import com.calberio.core.utilities.result.map
import com.calberio.feature.interop.favorites.GetFavoriteNameUseCase
import com.calberio.features.HomeAroundMe
import com.calberio.features.Search
import com.calberio.features.hasFeature
import com.calberio.log.Timber
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.place.Poi
import com.calberio.model.search.data.SearchPlace
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.BatchEvents
import com.calberio.sdktagmanager.events.Events
import com.calberio.search.BuildConfig
import com.calberio.search.data.place.model.SearchItem
import com.calberio.search.data.place.model.toSearchPlace
import com.calberio.search.domain.AddPlaceLocalUseCase
import com.calberio.search.domain.AddRecentItemToFavoritesLocalUseCase
import com.calberio.search.domain.DeleteFavoritePlaceByIdUseCase
import com.calberio.search.domain.DeleteSearchItemByIdLocalUseCase
import com.calberio.search.domain.GetDefaultSearchItemsUseCase
import com.calberio.search.domain.GetSearchItemMenus
import com.calberio.search.domain.GetSearchItemsRemoteUseCase
import com.calberio.search.domain.TrackSearchItemsUseCase
import com.calberio.toggling.domain.FeatureFlagRequester
import com.`is`.android.favorites.domain.ISAddress
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchViewModel(
    savedStateHandle: SavedStateHandle,
    context: Context,
    featureFlagRequester: FeatureFlagRequester,
    val paulAlerts: PaulAlerts,
    private val defaultPlaces: GetDefaultSearchItemsUseCase,
    private val places: GetSearchItemsRemoteUseCase,
    private val savePlace: AddPlaceLocalUseCase,
    private val deletePlace: DeleteSearchItemByIdLocalUseCase,
    private val deleteFavoritePlace: DeleteFavoritePlaceByIdUseCase,
    private val saveRecentToFavorite: AddRecentItemToFavoritesLocalUseCase,
    private val favoriteRepository: FavoriteRepository,
    private val locationClient: FusedLocationClient,
    private val resources: Resources,
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val track: TrackSearchItemsUseCase,
    internal val sdkTagManager: SDKTagManager,
    val getFavoriteNameUseCase: GetFavoriteNameUseCase,
    val getSearchMenus: GetSearchItemMenus
) : ViewModel() {

    companion object {
        /**
         * Delay in milliseconds before the remote search. onTextChanged cancels the pending job on
         * every change, so text that changes again within 600 ms never reaches the remote call.
         */
        const val DEFAULT_SEARCH_REMOTE_DEBOUNCE = 600L
    }

    val originPoi = savedStateHandle.get<Poi?>("intent-origin-poi")
    private val destinationPoi = savedStateHandle.get<Poi?>("intent-destination-poi")
    /**
     * A missing or blank argument falls back through getSearchMode. This launch mode never
     * changes, while _currentSearchMode can change through updateSearchMode.
     */
    private val searchMode = savedStateHandle.get<String>("intent-search-mode").getSearchMode()
    private val placeType = savedStateHandle.get<String>("intent-poi-type").getPlaceType()
    /**
     * When true, hideMap does nothing, so the screen cannot leave the map for the list.
     */
    private val forbidListMode = savedStateHandle.get<Boolean>("intent-forbid-list") ?: false
    /**
     * When true, a picked place goes to the map or a name dialog instead of closing the view (see
     * the end of onResultSearchItemClick).
     */
    private val addFavorite = savedStateHandle.get<Boolean>("intent-add-to-favorites") ?: false

    /**
     * When set, addFavoritePlace updates this favorite instead of creating a new one.
     */
    val favoriteId = savedStateHandle.get<String?>("intent-add-to-favorites-id")

    /**
     * valueOf throws IllegalArgumentException if the argument is not the exact name of an Icon
     * constant.
     */
    val favoriteType = savedStateHandle.get<String?>("intent-add-to-favorites-type")?.let {
        FavoritePlace.Icon.valueOf(it)
    }

    val startInMapMode = savedStateHandle.get<Boolean>("intent-map-start") ?: false

    /**
     * Read lazily, on the first getDefaultPlaces call.
     */
    private val hasMapSearch by lazy {
        featureFlagRequester.hasFeatureFlag(
            com.calberio.core.R.bool.pref_search_map_search,
            context
        )
    }

    val hasNewFavoritePlaces by lazy {
        context.hasFeature(HomeAroundMe.FavoritePlaces)
    }

    /**
     * Holds the latest text search, so a newer keystroke or a result click can cancel it before it
     * posts a stale list.
     */
    private var searchDebounceJob: Job? = null

    private var _origin: SearchItem? = null

    private var _destination: SearchItem? = null

    private var _currentSearchMode: CurrentSearchMode = CurrentSearchMode.ORIGIN

    private val _searchList = MutableLiveData<List<SearchItem>>(listOf())
    private val _originEvent = MutableLiveData<Event<SearchItem>>()
    private val _destinationEvent = MutableLiveData<Event<SearchItem>>()

    private val _animateToOrigin = MutableLiveData<Event<Unit>>()
    private val _closeViewEvent = MutableLiveData<Event<Unit>>()
    private val _requestFavoriteNameDialog = MutableLiveData<Event<SearchItem.Place>>()

    private val _errorEvent = MutableLiveData<Event<String>>()

    private val _searchEditTextResHint = MutableLiveData<Int>()
    private val _searchEditText = MutableLiveData<String>()

    private val _isLoading = MutableLiveData<Boolean>()

    private val _sameOriginDestinationError = MutableLiveData<Boolean>()

    /**
     * Starts with startInMapMode, so mapShowed can rely on a value being present. The first part
     * is map visibility and the second is an optional position to centre on.
     */
    private val _showMap = MutableLiveData<Pair<Boolean, LatLng?>>(Pair(startInMapMode, null))

    val currentSearchMode: CurrentSearchMode get() = _currentSearchMode

    val searchList: LiveData<List<SearchItem>> get() = _searchList
    val origin: SearchItem? get() = _origin
    val destination: SearchItem? get() = _destination

    val originEvent: LiveData<Event<SearchItem>> get() = _originEvent
    val destinationEvent: LiveData<Event<SearchItem>> get() = _destinationEvent

    val animateToOrigin: LiveData<Event<Unit>> get() = _animateToOrigin
    val closeViewEvent: LiveData<Event<Unit>> get() = _closeViewEvent
    val requestFavoriteNameDialog: LiveData<Event<SearchItem.Place>> get() = _requestFavoriteNameDialog
    val errorEvent: LiveData<Event<String>> get() = _errorEvent

    val searchEditTextResHint: LiveData<Int> get() = _searchEditTextResHint
    val searchEditText: LiveData<String> get() = _searchEditText

    val isLoading: LiveData<Boolean> get() = _isLoading

    val sameOriginDestinationError: LiveData<Boolean> get() = _sameOriginDestinationError

    val showMap: LiveData<Pair<Boolean, LatLng?>> get() = _showMap

    val mapShowed: Boolean
        get() = showMap.value!!.first

    /**
     * setSearchMode runs first so that getDefaultPlaces sees the right current mode, for example
     * ADD_FAVORITE, which drops the user position. cached = false forces fresh default items on
     * the first load.
     */
    init {
        setSearchMode(searchMode)
        resetListAndEditTextState(false)
    }

    fun setOrigin(it: SearchItem) {
        _origin = it
    }

    fun setDestination(it: SearchItem) {
        _destination = it
    }

    /**
     * The task DSL runs the use case in request, reloads the defaults on IO when it succeeds, and
     * posts the error text as a one-shot event when it fails.
     */
    fun addToFavoriteDestination(item: SearchItem.Place) = viewModelScope.task {
        request { saveRecentToFavorite(item.toFavoriteRequest()) }
        success(IO) {
            favoritesChanged()
        }
        error {
            _errorEvent.postValue(Event(it.toString()))
        }
    }

    /**
     * A cancelled job never posts its list. Only the newest text's results reach _searchList.
     */
    fun onTextChanged(cs: CharSequence) {
        searchDebounceJob?.cancel()
        searchDebounceJob = viewModelScope.launch() {
            _isLoading.postValue(true)

            val list = getSearchResults(cs.toString())
            _searchList.postValue(list)

            _isLoading.postValue(false)
        }
    }

    fun onSearchItemClick(it: SearchItem) {
        // The map entry only opens the map, with no position to centre on.
        if (it is SearchItem.SearchMap) {
            _showMap.value = Pair(first = true, second = null)
        } else {
            onResultSearchItemClick(it)
        }
    }

    /**
     * Clears the text, reloads the cached default list and hides the same-place warning.
     * onClearButtonClick does the same.
     */
    fun onResetButtonClick() {
        resetListAndEditTextState()
        _sameOriginDestinationError.postValue(false)
    }

    fun onClearButtonClick() {
        resetListAndEditTextState()
        _sameOriginDestinationError.postValue(false)
    }

    fun deleteRecentItem(it: SearchItem.Place) = viewModelScope.task {
        request { deletePlace(it.id) }
        success(IO) {
            favoritesChanged()
        }
        error { error ->
            _errorEvent.postValue(Event(error.toString()))
        }
    }

    /**
     * The cast throws ClassCastException unless the item's context is Favorite, so callers must
     * pass favorite items only. The tracking event is sent before the delete request starts.
     */
    fun deleteFavoriteItem(favoritePlace: SearchItem.Place) {
        sdkTagManager.track {
            mixpanel(Events.FAVORITES_DELETE_PLACE_SEARCH)
            batch(BatchEvents.FAVORITES_DELETE_PLACE_SEARCH)
        }
        deleteFavoriteItem((favoritePlace.context as SearchItem.Place.Context.Favorite).id)
    }

    /**
     * Uses cached = false so the list shows the changed favorites, and no filter so the full
     * default list comes back.
     */
    fun favoritesChanged() = viewModelScope.launch {
        val list = getDefaultPlaces(cached = false)
        updateResult(list)
    }

    fun updateSearchMode(newMode: CurrentSearchMode) {
        setCurrentSearchMode(newMode)
    }

    fun hideMap() {
        if (!forbidListMode) {
            _showMap.value = Pair(first = false, second = null)
        }
    }

    fun showMap() {
        _showMap.value = Pair(first = true, second = null)
    }

    /**
     * Starts from toFavoriteRequest, then overrides the icon and sets a label only when one is
     * given. A null name keeps the place name as the label.
     */
    suspend fun addFavoritePlace(
        place: SearchItem.Place,
        icon: FavoritePlace.Icon,
        name: String?
    ): Result<Unit> {
        val favoritePlace = place.toFavoriteRequest().apply {
            setPicto(icon)
            name?.let { setLabel(it) }
        }

        // Editing an existing favorite is not tracked
        favoriteId?.let {
            // Returns early, so an edit never reaches the tracking below.
            return favoriteRepository.updateFavoritePlaceAsync(it, favoritePlace)
        }

        // map {} drops the repository's payload. The add event is tracked once the call returns,
        // whatever the Result holds.
        return favoriteRepository.addFavoritePlaceAsync(favoritePlace).map {}.also {
            sdkTagManager.track {
                mixpanel(Events.FAVORITES_ADD_PLACE_SEARCH)
                batch(BatchEvents.FAVORITES_ADD_PLACE_SEARCH)
            }
        }
    }

    /**
     * Unlike addFavoritePlace, this keeps the STAR icon set by toFavoriteRequest and sends no
     * tracking event.
     */
    suspend fun updateFavoritePlace(id: String, place: SearchItem.Place, name: String?): Result<Unit> {
        val favoritePlace = place.toFavoriteRequest().apply {
            name?.let { setLabel(it) }
        }

        return favoriteRepository.updateFavoritePlaceAsync(id, favoritePlace)
    }

    /**
     * Runs on the IO dispatcher, so LiveData is only changed through postValue. Cancelling the
     * debounce job stops a running search from replacing the list after the pick.
     */
    private fun onResultSearchItemClick(item: SearchItem) = viewModelScope.launch(dispatcherProvider.io) {
        var shouldCloseView = false
        searchDebounceJob?.cancel()
        if (_sameOriginDestinationError.value == true) {
            _sameOriginDestinationError.postValue(false)
        }

        // Only server results are saved as recent places, and never while adding a favorite.
        if (item is SearchItem.Place && item.context == SearchItem.Place.Context.Server && currentSearchMode != CurrentSearchMode.ADD_FAVORITE) {
            savePlace(item.toSearchPlace())
        }

        // Branches on the fixed launch mode. Only BOTH also looks at the current mode.
        when (searchMode) {
            Search.SearchMode.BOTH -> {
                // In BOTH mode, picking the destination clears the list, posts it and asks the
                // screen to move to the origin, and the view stays open. An origin equal to the
                // chosen destination raises the same-place error instead.
                if (currentSearchMode == CurrentSearchMode.DESTINATION) {
                    _searchList.postValue(listOf())
                    _destinationEvent.postValue(Event(item))
                    _animateToOrigin.postValue(Event(Unit))
                    resetListAndEditTextState()
                } else if (currentSearchMode == CurrentSearchMode.ORIGIN) {
                    if (item != destination) {
                        _originEvent.postValue(Event(item))
                        shouldCloseView = true
                    } else {
                        _sameOriginDestinationError.postValue(true)
                    }
                }
            }
            Search.SearchMode.ADD_FAVORITE, Search.SearchMode.SEARCH, Search.SearchMode.VIA, Search.SearchMode.SEARCH_AROUNDME -> {
                _originEvent.postValue(Event(item))
                shouldCloseView = true
            }
            Search.SearchMode.ORIGIN -> {
                // `&&` binds tighter than `||`, so a user position passes only when a destination
                // Poi exists and is not MY_POSITION. For example, with destinationPoi null and a
                // UserPosition item, the last clause is false and the error is shown.
                if (item != destination && item.id != destinationPoi?.id && (item !is SearchItem.UserPosition || destinationPoi?.type != "MY_POSITION" && destinationPoi != null)) {
                    _originEvent.postValue(Event(item))
                    shouldCloseView = true
                } else {
                    _sameOriginDestinationError.postValue(true)
                }
            }
            Search.SearchMode.DESTINATION -> {
                // Mirrors the ORIGIN check against the chosen origin and originPoi.
                if (item != origin && item.id != originPoi?.id && (item !is SearchItem.UserPosition || originPoi?.type != "MY_POSITION" && originPoi != null)) {
                    _destinationEvent.postValue(Event(item))
                    shouldCloseView = true
                } else {
                    _sameOriginDestinationError.postValue(true)
                }
            }
        }

        // Runs even when the pick was rejected with the same-place error.
        trackItemSelection(item)

        // When the view should close: if the map is shown, adding is off or the item is not a
        // Place, a Place added as a favorite asks for a name and anything else closes. Otherwise a
        // Place picked from the list while adding a favorite opens the map centred on it, so the
        // next pick there leads to the name dialog.
        if (shouldCloseView)
            if (mapShowed || !addFavorite || item !is SearchItem.Place) {
                if (addFavorite && item is SearchItem.Place) {
                    _requestFavoriteNameDialog.postValue(Event(item))
                } else {
                    _closeViewEvent.postValue(Event(Unit))
                }
            } else {
                _showMap.postValue(Pair(true, item.latLng))
            }
    }

    /**
     * The default places are always filtered by the text. For example, "ab" returns only those
     * items, while "abc" waits 600 ms and then asks the remote use case, passing the defaults
     * along. A remote failure gives the single NoResult item.
     */
    suspend fun getSearchResults(
        searchText: String,
        delayBeforeRemote: Long = DEFAULT_SEARCH_REMOTE_DEBOUNCE
    ): List<SearchItem> {
        val searchDefaultItems = getDefaultPlaces(searchText)
        return when {
            searchText.isBlank() -> {
                searchDefaultItems
            }
            // Remote search only starts from 3 characters
            searchText.length < 3 -> {
                searchDefaultItems
            }
            else -> {
                delay(delayBeforeRemote)
                places(searchDefaultItems, searchText, type = placeType)
                    .branch(
                        success = {
                            it
                        },
                        failure = {
                            listOf(SearchItem.NoResult)
                        }
                    )
            }
        }
    }

    /**
     * The map entry and the user position always come before the use-case items. If the use case
     * fails, only those leading entries are returned.
     */
    suspend fun getDefaultPlaces(
        filter: String? = null,
        cached: Boolean = true
    ): List<SearchItem> {
        // Adding a favorite never offers the current position, either from the use case or from
        // the block below.
        val excludeUserPosition = currentSearchMode == CurrentSearchMode.ADD_FAVORITE
        val hasNewFavoritePlaces = hasNewFavoritePlaces
        val defaultPlaces = defaultPlaces(
            filter,
            cached,
            hasNewFavoritePlaces,
            excludeUserPosition
        )

        val otherItems = buildList {
            // The map entry is offered only when the feature flag is on, the screen did not start
            // on the map, and the mode is not around-me.
            if (hasMapSearch && !startInMapMode && currentSearchMode != CurrentSearchMode.SEARCH_AROUNDME) {
                add(SearchItem.SearchMap)
            }

            if (!excludeUserPosition && resources.getBoolean(com.calberio.search.R.bool.has_user_position)) {
                // When no last known position exists, the entry is left out.
                locationClient.getLastKnownPosition()?.let { position ->
                    val title = resources.getString(com.calberio.core.R.string.mypos)
                    add(SearchItem.UserPosition(position, title))
                }
            }
        }

        return buildList {
            addAll(otherItems)
            defaultPlaces.onSuccess {
                addAll(it)
            }
        }
    }

    /**
     * Empties the text before loading the defaults and clears the loading flag at the end. A
     * failure is rethrown wrapped, with the coroutine context text as its message.
     */
    private fun resetListAndEditTextState(cached: Boolean = true) = viewModelScope.launch(dispatcherProvider.io + CoroutineExceptionHandler { coroutineContext, throwable ->
        throw Throwable(coroutineContext.toString(), throwable)
    }) {
        _searchEditText.postValue("")
        val list = getDefaultPlaces(cached = cached)
        updateResult(list)
        _isLoading.postValue(false)
    }

    /**
     * The success block keeps the default dispatcher here. favoritesChanged launches its own
     * coroutine anyway.
     */
    private fun deleteFavoriteItem(itemId: String) = viewModelScope.task {
        request { deleteFavoritePlace(itemId) }
        success {
            favoritesChanged()
        }
        error {
            _errorEvent.postValue(Event(it.toString()))
        }
    }

    /**
     * An empty list becomes the single NoResult item only when asked. postValue lets callers on
     * any thread use this.
     */
    private fun updateResult(
        results: List<SearchItem>,
        shouldShowNoResultMessage: Boolean = false
    ) {
        var finalResults = results

        if (shouldShowNoResultMessage && finalResults.isEmpty()) {
            finalResults = listOf(SearchItem.NoResult)
        }
        _searchList.postValue(finalResults)
    }

    /**
     * BOTH starts by picking the destination, matching the DESTINATION branch handled in
     * onResultSearchItemClick.
     */
    private fun setSearchMode(searchMode: Search.SearchMode) {
        val newCurrentSearchMode = when (searchMode) {
            Search.SearchMode.DESTINATION, Search.SearchMode.BOTH -> CurrentSearchMode.DESTINATION
            Search.SearchMode.ADD_FAVORITE -> CurrentSearchMode.ADD_FAVORITE
            Search.SearchMode.SEARCH -> CurrentSearchMode.SEARCH
            Search.SearchMode.SEARCH_AROUNDME -> CurrentSearchMode.SEARCH_AROUNDME
            Search.SearchMode.ORIGIN -> CurrentSearchMode.ORIGIN
            Search.SearchMode.VIA -> CurrentSearchMode.VIA
        }
        setCurrentSearchMode(newCurrentSearchMode)
    }

    /**
     * The exhaustive when gives every mode a hint. The hint is posted before the new mode is
     * stored.
     */
    private fun setCurrentSearchMode(newCurrentSearchMode: CurrentSearchMode) {
        _searchEditTextResHint.postValue(
            when (newCurrentSearchMode) {
                CurrentSearchMode.DESTINATION -> R.string.search_places_arrival
                CurrentSearchMode.ADD_FAVORITE, CurrentSearchMode.SEARCH -> R.string.search
                CurrentSearchMode.SEARCH_AROUNDME -> R.string.search_places_around_me
                CurrentSearchMode.ORIGIN -> R.string.search_places_departure
                CurrentSearchMode.VIA -> R.string.trip_search_step_hint
            }
        )
        _currentSearchMode = newCurrentSearchMode
    }

    /**
     * Defaults to the STAR icon with the place name as label. ISPlace.Type.valueOf throws if the
     * place type is not a Type constant name. The address name falls back to the place name when
     * there is no address.
     */
    fun SearchItem.Place.toFavoriteRequest(): FavoritePlaceRequest {
        val place = this
        return FavoritePlaceRequest().apply {
            setPicto(FavoritePlace.Icon.STAR)
            setLabel(place.name)
            setLinkedPoiId(place.linkedPoiId)
            setId(place.id)
            setType(ISPlace.Type.valueOf(place.type))
            setAddress(ISAddress().apply {
                setCity(place.city)
                setLat(place.latLng.latitude)
                setLon(place.latLng.longitude)
                setName(place.address ?: place.name)
                setPostCode(place.postalCode)
            })
        }
    }

    /**
     * Fire-and-forget: a tracking failure is only logged at debug level and never reaches the
     * screen.
     */
    private fun trackItemSelection(item: SearchItem) {
        viewModelScope.task {
            request { track(item.id) }
            error { e -> Timber.d("Sdk Tracker", e) }
        }
    }
}

/**
 * Null or blank gives null (every kind). Any other text must exactly match a PlaceType name, or valueOf throws.
 */
internal fun String?.getPlaceType(): SearchPlace.PlaceType? {
    return this?.takeIf { it.isNotBlank() }?.let {
        SearchPlace.PlaceType.valueOf(it)
    }
}

/**
 * Null or blank lets the build flag choose DESTINATION or ORIGIN. Other text must exactly match a
 * SearchMode name.
 */
internal fun String?.getSearchMode(): Search.SearchMode {
    return this?.takeIf { it.isNotBlank() }?.let {
        Search.SearchMode.valueOf(it)
    } ?: if (BuildConfig.REVERSE_SEARCH_MODE) {
        Search.SearchMode.DESTINATION
    } else
        Search.SearchMode.ORIGIN
}
