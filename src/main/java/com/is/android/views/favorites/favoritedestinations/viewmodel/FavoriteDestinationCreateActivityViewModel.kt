/*
 * Backs the screen that creates or edits a favorite destination and can reverse-geocode a picked
 * point into an address. addOrUpdate first lets the user confirm the name, then sends the request
 * to add or update depending on whether an existing favorite is passed. Add, update and reverse
 * geocoding all write the same isLoading flag. Each outcome goes to its own LiveData: one-shot
 * Event objects for success, and plain error codes for failure.
 */
package com.`is`.android.views.favorites.favoritedestinations.viewmodel

import android.app.Application
import android.location.Address
import androidx.activity.ComponentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.core.util.coroutines.task
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.core.utilities.option.orNull
import com.calberio.core.utilities.result.getOrNull
import com.calberio.feature.interop.favorites.GetFavoriteNameUseCase
import com.calberio.sdk.data.commons.Resource
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.domain.favorites.addFavoritePlaceAsync
import com.`is`.android.domain.favorites.updateFavoritePlaceAsync
import com.`is`.android.domain.usecases.ReverseGeocodeUseCase
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FavoriteDestinationCreateActivityViewModel(
        application: Application,
        val sdkTagManager: SDKTagManager,
        val paulAlerts: PaulAlerts,
        private val getFavoriteNameUseCase: GetFavoriteNameUseCase,
        private val reverseGeocodeUseCase: ReverseGeocodeUseCase
) : AndroidViewModel(application) {

    /**
     * Successes are wrapped in Event so each is handled once. The error LiveData hold bare Int
     * codes, so a re-attached observer receives the last code again.
     */
    private val _updateFavoriteSuccess = MutableLiveData<Event<Unit>>()
    val updateFavoriteSuccess: LiveData<Event<Unit>>
        get() = _updateFavoriteSuccess
    private val _updateFavoriteError = MutableLiveData<Int>()
    val updateFavoriteError: LiveData<Int>
        get() = _updateFavoriteError

    private val _addFavoriteSuccess = MutableLiveData<Event<Unit>>()
    val addFavoriteSuccess: LiveData<Event<Unit>>
        get() = _addFavoriteSuccess
    private val _addFavoriteError = MutableLiveData<Int>()
    val addFavoriteError: LiveData<Int>
        get() = _addFavoriteError

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean>
        get() = _isLoading


    private val _geocodeResult = MutableLiveData<Address?>(null)
    val geocodeResult: LiveData<Address?>
        get() = _geocodeResult

    /**
     * The favorite is written through this shared manager instance, not an injected repository.
     */
    private val favoritesManager = FavoritesManager.getInstance(application)

    private val reverseGeocodeByApi by lazy {
        application.applicationContext.resources.getBoolean(com.calberio.core.R.bool.use_exact_location_from_api)
    }

    /**
     * If currentFav is non-null, its favoriteId is updated; if it is null, a new favorite is
     * inserted. The request's label is mutated in place before it is sent.
     */
    fun addOrUpdate(request: FavoritePlaceRequest, activity: ComponentActivity, currentFav: IFavoritePlace<*>? = null) {
        viewModelScope.launch {
            // Let the user confirm or change the favorite name before saving it
            val option = getFavoriteNameUseCase.invoke(
                    activity,
                    request.label,
                    request.addressName,
                    request.city,
                    request.postCode).getOrNull() ?: return@launch
            // An empty option keeps the label already in the request. For example, "Work" is
            // replaced only when the option holds a value such as "Office".
            option.orNull()?.let { request.label = it }
            if (currentFav == null) {
                addFavoritePlace(request)
            } else {
                updateFavoritePlace(request, currentFav.favoriteId)
            }
        }
    }

	private fun addFavoritePlace(request: FavoritePlaceRequest) {

		// The add is tracked before the request runs, so the event is sent whether or not the
		// insert later fails.
		sdkTagManager.track(Events.FAVORITES_ADDED.value) {
			mixpanel {
			}
			batch {

			}
		}

		// _isLoading is the same flag used by update and reverseGeocode. Whichever call finishes
		// last sets its final value.
		viewModelScope.task(loadingLiveData = _isLoading) {
			request {
				favoritesManager.addFavoritePlaceAsync(request)
			}
			success {
				_addFavoriteSuccess.postValue(Event(Unit))
			}
			error {
				// Only the failure's code reaches the UI, not the full error.
				_addFavoriteError.postValue(it.code)
			}
		}
	}

	/**
     * Uses [com.is.android.domain.usecases.ReverseGeocodeUseCase] to reverse geocode an object address
     * @see [com.is.android.domain.usecases.ReverseGeocodeUseCase]
     */
    fun reverseGeocode(latitude: Double, longitude: Double) {
        // This runs on Dispatchers.IO, so every update uses postValue rather than setValue.
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.postValue(true)
            val address = reverseGeocodeUseCase.invoke(latitude, longitude)
            // Loading is cleared before the address is posted. A null address means no result, and
            // it still replaces any earlier result.
            _isLoading.postValue(false)
            _geocodeResult.postValue(address)
        }
    }


    /**
     * Returns the manager's LiveData as is, with no caching in this ViewModel.
     */
    fun getFavorite(id: String): LiveData<Resource<IFavoritePlace<*>>> = favoritesManager.getFavoritePlace(id)

	private fun updateFavoritePlace(request: FavoritePlaceRequest, id: String) {
		viewModelScope.task(loadingLiveData = _isLoading) {
			request {
				// Uses the same task wiring as addFavoritePlace, but reports to the
				// update-specific LiveData.
				favoritesManager.updateFavoritePlaceAsync(id, request)
			}
			success {
				_updateFavoriteSuccess.postValue(Event(Unit))
			}
			error {
				_updateFavoriteError.postValue(it.code)
			}
		}
	}
}
