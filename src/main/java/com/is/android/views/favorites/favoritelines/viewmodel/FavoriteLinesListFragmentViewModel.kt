/*
 * Backs a favorite-lines list screen: it exposes a cached stream of favorite lines that reloads
 * each time refreshData fires, and wraps FavoritesManager calls for reordering and removal.
 * Removing a line that has an alerting subscription first drops the subscription and then the
 * favorite, reporting both through one LiveData. Alerting add and fetch calls run in
 * viewModelScope.
 */
package com.`is`.android.views.favorites.favoritelines.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.instantbase.model.line.Line
import com.calberio.sdk.data.commons.Resource
import com.calberio.sdk.data.commons.SingleLiveEvent
import com.calberio.sdk.managers.network.ISApiError
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.domain.alerting.AlertingCompat
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import kotlinx.coroutines.launch

class FavoriteLinesListFragmentViewModel(private val manager: FavoritesManager, val sdkTagManager: SDKTagManager) : ViewModel() {
  private var lines: LiveData<Resource<List<IFavoriteLine<*>>>>? = null
  /**
   * Carries no value; each call makes switchMap request a fresh manager.getFavoriteLines().
   */
  private val refreshSwitch = SingleLiveEvent<Void>()

  val favoriteLines: LiveData<Resource<List<IFavoriteLine<*>>>>
    get() {
      if (lines == null) {
        // Built once and cached so all observers share one chain; distinctUntilChanged drops an
        // emission equal to the previous one. switchMap emits nothing until refreshData is first
        // called.
        lines = refreshSwitch.switchMap { manager.getFavoriteLines() }.distinctUntilChanged()
      }
      return lines!!
    }

  fun refreshData() {
    refreshSwitch.call()
  }

  fun updateFavoriteLineOrder(favoriteLines: MutableList<String>?): LiveData<Resource<Void>> = manager.updateFavoriteLine(favoriteLines.orEmpty())

  fun removeFavorite(lineId: String, favoriteId:String, context: Context): LiveData<Resource<Void>> {
    return if (AlertingCompat.hasAlertingOrStifMonitoringEnabledForLines(context) && AlertingCompat.isLineSubscribedForAlerting(lineId, context)) {
      // Starts as loading; the final state is either the manager's removal result, forwarded
      // through addSource, or an error with code 500 if the subscription removal fails.
      val liveData: MediatorLiveData<Resource<Void>> = MediatorLiveData<Resource<Void>>()
      liveData.postValue(Resource.loading(null))

      viewModelScope.launch {
        AlertingCompat.removeSubscriptionForLineId(lineId, context, null, {
          // The favorite is removed only after the subscription removal succeeds.
          val liveDataFauv = manager.removeFavoriteLine(lineId, favoriteId)

          liveData.addSource(liveDataFauv, Observer<Resource<Void>> { resource -> liveData.postValue(resource) })
        },{
          liveData.postValue(Resource.error(ISApiError(500, "", "Cannot remove monitoring"), null))
        })

      }
      liveData;
    } else manager.removeFavoriteLine(lineId, favoriteId)!!
  }

  fun addDefaultTrafficMonitoring(line: Line, endRunnable: Runnable?, context: Context, onError: () -> Unit) {
    viewModelScope.launch {
      // endRunnable runs on both success and failure; onError runs only on failure, after
      // endRunnable.
      AlertingCompat.addSubscriptionForLine(line, context, null, false, {
        endRunnable?.run()
      },{
        endRunnable?.run()
        onError()
      })
    }
  }

  fun fetchSubscriptions(context: Context, onSuccess: () -> Unit) {
    viewModelScope.launch {
      AlertingCompat.getSubscriptionsOrInitSubscriber(context, successCallback = onSuccess)
    }
  }
}
