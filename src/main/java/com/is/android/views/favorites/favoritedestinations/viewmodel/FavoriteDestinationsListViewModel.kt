/*
 * Supplies the favorites list screen with its data and actions: loading, removing, reordering and
 * renaming favorite destinations. The list LiveData is driven by a refresh trigger. Each
 * refreshFavorites call makes places switch to a fresh query from the favorites manager. Renaming
 * asks the user for a name, rebuilds a request from the existing favorite and reports the
 * repository's Result as a one-shot event.
 */
package com.`is`.android.views.favorites.favoritedestinations.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.core.utilities.option.orNull
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.getOrNull
import com.calberio.feature.interop.favorites.GetFavoriteNameUseCase
import com.calberio.sdk.data.commons.Resource
import com.calberio.sdk.data.commons.SingleLiveEvent
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import kotlinx.coroutines.launch

class FavoriteDestinationsListViewModel(
		private val favoritesManager: FavoritesManager,
		private val favoriteRepository: FavoriteRepository,
		val sdkTagManager: SDKTagManager,
		private val getFavoriteNameUseCase: GetFavoriteNameUseCase,
		val paulAlerts: PaulAlerts

) : ViewModel() {

	/**
	 * SingleLiveEvent holds no initial value, so places emits nothing until refreshFavorites has
	 * been called at least once.
	 */
	private val refreshSwitch = SingleLiveEvent<Void>()

	/**
	 * switchMap drops the previous query's LiveData on each refresh. Only the latest
	 * getFavoritePlaces() result reaches observers.
	 */
	val places: LiveData<Resource<List<IFavoritePlace<*>>>>
		= refreshSwitch.switchMap { favoritesManager.getFavoritePlaces() }

	private val _renameResult = MutableLiveData<Event<Result<Unit>>>()

	val renameResult: LiveData<Event<Result<Unit>>>
		get() = _renameResult

	fun removeFavorite(id: String): LiveData<Resource<Void>> = favoritesManager.removeFavoritePlace(id)

	/**
	 * favorites is a list of favorite ids, handed to the manager unchanged.
	 */
	fun updateFavoritePlaceOrder(favorites: List<String>): LiveData<Resource<Void>> = favoritesManager.updateFavoritePlaceOrder(favorites)

	fun refreshFavorites() {
		refreshSwitch.call()
	}

	fun renameFavorite(activity: FragmentActivity, favorite: IFavoritePlace<*>) {

		// If the name dialog's result is null, the block is skipped and no renameResult is posted.
		viewModelScope.launch {

			favorite.run {
				getFavoriteNameUseCase.invoke(
						activity,
						label,
						addressName,
						city,
						postCode)
			}.getOrNull()?.also { option ->

				val request = FavoritePlaceRequest.buildFrom(favorite).apply {
					// The label is replaced only when the option holds a value. Every other field
					// is copied from the existing favorite by buildFrom.
					option.orNull()?.let { label = it }
				}

				// Goes through favoriteRepository directly, unlike the create screen. Both success
				// and failure arrive as a Result inside the same Event.
				_renameResult.postValue(Event(favoriteRepository.updateFavoritePlaceAsync(favorite.favoriteId, request)))
			}
		}
	}
}
