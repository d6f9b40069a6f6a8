/*
 * Drives the map of the search screen, where the user picks a place by moving the map under a
 * fixed centre. It receives the map once ready, starts it at the place given as context (the other
 * end of the trip) or else at the user's last position, and shows the favourite places as
 * markers. While the map is shown, each time the camera stops it looks up the place at the centre
 * (the place service first, the platform geocoder when that fails): the place becomes mapAddress,
 * its text geoLocalizedText, and the validate button is enabled. A city alone is not precise
 * enough: the user is told so and the button stays disabled.
 */
package com.calberio.search.ui

import android.content.Context
import android.location.Geocoder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.commonservices.ApiAvailability
import com.calberio.commonservices.ConnectionResult
import com.calberio.core.util.map.MapKitViewModelDelegate
import com.calberio.core.utilities.result.Result
import com.calberio.maps.CameraUpdateFactory
import com.calberio.maps.MapKit
import com.calberio.maps.OnMapReadyCallback
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.Marker
import com.calberio.model.search.data.SearchPlace
import com.calberio.repository.searchplace.data.GeocodingRepository
import com.calberio.sdk.result.Event
import com.calberio.search.data.place.model.SearchItem
import com.calberio.search.data.place.model.toSearchPlace
import com.`is`.android.favorites.FavoritePlacesMapDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchMapViewModel(
    savedStateHandle: SavedStateHandle,
    private val context: Context,
    private val geocoder: Geocoder,
    private val mapKitFactory: MapKitViewModelDelegate,
    private val apiAvailability: ApiAvailability,
    private val geocodingRepository: GeocodingRepository,
    private val favoritePlacesMapDelegate: FavoritePlacesMapDelegate,
) : ViewModel(), OnMapReadyCallback {

    companion object {
        const val DEFAULT_ZOOM = 16f
    }

    /** The other end of the trip, when the search was opened with one. */
    private val contextPosition: LatLng? = savedStateHandle.get<Double>("intent-context-latitude")?.let { latitude ->
        savedStateHandle.get<Double>("intent-context-longitude")?.let { longitude -> LatLng(latitude, longitude) }
    }

    private var mapShown = false
    private var lookup: Job? = null
    private var favoritesCollector: Job? = null
    private var favoriteMarkers: List<Marker> = emptyList()

    private val _isLoading = MutableLiveData(false)
    private val _geoLocalizedText = MutableLiveData<String>()
    private val _validateButtonEnabled = MutableLiveData(false)
    private val _addressNotPreciseEnough = MutableLiveData<Event<Unit>>()

    /** The place under the centre of the map, once found and precise enough. */
    var mapAddress: SearchItem.Place? = null
        private set

    val geoLocalizedText: LiveData<String> get() = _geoLocalizedText
    val validateButtonEnabled: LiveData<Boolean> get() = _validateButtonEnabled
    val addressNotPreciseEnough: LiveData<Event<Unit>> get() = _addressNotPreciseEnough

    fun isLoading(): LiveData<Boolean> = _isLoading

    override fun onMapReady(map: MapKit) {
        mapKitFactory.onMapReady(map)
        map.setOnCameraMoveStartedListener {
            if (mapShown) _validateButtonEnabled.value = false
        }
        map.setOnCameraIdleListener {
            if (mapShown) lookUpPlaceAt(map.cameraPosition.target)
        }
        val start = contextPosition
            ?: mapKitFactory.locationClient.lastPosition?.takeIf {
                apiAvailability.areServicesAvailable(context) == ConnectionResult.SUCCESS
            }
        start?.let { map.moveCamera(CameraUpdateFactory.newLatLngZoom(it, DEFAULT_ZOOM)) }
        favoritesCollector?.cancel()
        favoriteMarkers = emptyList()
        favoritesCollector = viewModelScope.launch {
            favoritePlacesMapDelegate.favoritePlaceMarkers().collect { places ->
                favoriteMarkers.forEach(Marker::remove)
                favoriteMarkers = places.map { (_, options) -> map.addMarker(options) }
            }
        }
    }

    /** Runs [block] with the map once the map fragment has given it. */
    suspend fun whenMapIsReady(block: (MapKit) -> Unit) {
        mapKitFactory.whenMapIsReady { map -> map?.let(block) }
    }

    /** The map is shown: the place at its centre is looked up; hidden: the found place is dropped. */
    fun onMapStateChanged(showMap: Boolean) {
        mapShown = showMap
        lookup?.cancel()
        _isLoading.value = false
        mapAddress = null
        _validateButtonEnabled.value = false
        if (showMap) {
            viewModelScope.launch { whenMapIsReady { map -> lookUpPlaceAt(map.cameraPosition.target) } }
        }
    }

    override fun onCleared() {
        mapKitFactory.onCleared()
        super.onCleared()
    }

    private fun lookUpPlaceAt(position: LatLng) {
        lookup?.cancel()
        lookup = viewModelScope.launch {
            _isLoading.value = true
            val place = when (val result = geocodingRepository.getPlace(position)) {
                is Result.Success -> result.data.toSearchPlace()
                is Result.Error -> geocodedPlaceAt(position)
            }
            _isLoading.value = false
            if (place == null) return@launch
            _geoLocalizedText.value = listOfNotNull(place.name, place.city).distinct().joinToString(", ")
            if (place.placeType == SearchPlace.PlaceType.CITY) {
                mapAddress = null
                _validateButtonEnabled.value = false
                _addressNotPreciseEnough.value = Event(Unit)
            } else {
                mapAddress = place
                _validateButtonEnabled.value = true
            }
        }
    }

    /** The platform geocoder's address at [position], as an address place; null when it has none. */
    @Suppress("DEPRECATION")
    private suspend fun geocodedPlaceAt(position: LatLng): SearchItem.Place? = withContext(Dispatchers.IO) {
        val address = runCatching { geocoder.getFromLocation(position.latitude, position.longitude, 1) }
            .getOrNull()?.firstOrNull() ?: return@withContext null
        val street = listOfNotNull(address.subThoroughfare, address.thoroughfare).joinToString(" ").ifBlank { null }
        SearchPlace(
            id = "${position.latitude};${position.longitude}",
            gisTypeId = null,
            name = street ?: address.locality ?: return@withContext null,
            city = address.locality,
            postalCode = address.postalCode,
            latLng = position,
            type = "ADDRESS",
            place = if (street == null) SearchPlace.PlaceType.CITY else SearchPlace.PlaceType.ADDRESS,
        ).toSearchPlace()
    }
}

/** Moves the camera of the map to [latLng], animated, at the current zoom. */
internal fun MapKit.animateCamera(latLng: LatLng) = animateCamera(CameraUpdateFactory.newLatLng(latLng))
