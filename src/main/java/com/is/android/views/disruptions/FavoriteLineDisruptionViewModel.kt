/*
 * Adds and removes a line from the user's favorites for the disruption screen, keeping alerting
 * subscriptions in step. When alerting or line monitoring is enabled, the subscription is changed
 * first through AlertingCompat, and only its success callback starts the favorites call; otherwise
 * the favorites call runs directly. Each favorites call returns LiveData that is observed with the
 * layout's activity as owner. Its final status is turned into dialog, toast and one-shot event
 * values for the view. favoriteTogglingInProgress is shared by both paths and reports whether a
 * toggle is still running.
 */
package com.`is`.android.views.disruptions

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.calberio.core.R
import com.calberio.core.utilities.result.getOrNull
import com.calberio.feature.interop.auth.GetAuthenticatedUserUseCase
import com.calberio.feature.interop.instantbase.alerting.AlertingNotificationEnabledUseCase
import com.calberio.instantbase.model.line.Line
import com.calberio.log.Timber
import com.calberio.sdk.data.commons.Resource
import com.calberio.sdk.data.commons.SingleLiveEvent
import com.calberio.sdk.data.commons.Status
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.domain.alerting.AlertingCompat
import com.`is`.android.domain.alerting.SubscriberNotFoundException
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.`is`.android.favorites.repository.remote.api.request.FavoriteLineRequest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the layout's action listener, so the layout calls onFavoriteLineAdd and
 * onFavoriteLineRemove directly. When user is null and authentication is required, every add
 * attempt ends in requireLogin.
 */
class FavoriteLineDisruptionViewModel(
    val sdkTagManager: SDKTagManager,
    private val manager: FavoritesManager,
    private val user: GetAuthenticatedUserUseCase?,
    private val coroutinesDispatcherProvider: CoroutinesDispatcherProvider,
    val sharedPreferences: SharedPreferences,
    private val alertingEnabled: AlertingNotificationEnabledUseCase
) : ViewModel(), FavoriteLineDisruptionLayout.FavoriteLineActionListener {

    /**
     * title stays null for plain confirmations and is set only for the already-monitored error
     * dialog.
     */
    data class DisplayDialog(
        val title: String? = null,
        val message: String
    )

    companion object {
        /**
         * Compared case-insensitively with the subscription error message in onFavoriteLineAdd, so
         * that case shows a dialog instead of the generic toast.
         */
        const val ERROR_ALREADY_MONITORED = "ALREADY_EXISTING_MONITORING_FOR_TCO_OBJECT"

        /**
         * Companion helpers take the view model explicitly so they can write its private event
         * fields. Observation is bound to the layout's activity, so results stop arriving once
         * that activity is destroyed.
         */
        private fun removeLineFromFavorites(
            model: FavoriteLineDisruptionViewModel,
            line: Line,
            favoriteLineId: String,
            layout: FavoriteLineDisruptionLayout,
            context: Context
        ) {
            model.manager.removeFavoriteLine(line.id, favoriteLineId).observe(layout.activity!!) { favoriteLineRemoveResource ->
                model.favoriteTogglingInProgress.value = favoriteLineRemoveResource.status == Status.LOADING
                // Acts on a final status only while layout.isToggle is set. Clearing it afterward
                // means later emissions of the same LiveData do not repeat the dialog, toast or
                // removed event.
                if (favoriteLineRemoveResource.status != Status.LOADING && layout.isToggle) {
                    if (favoriteLineRemoveResource.status == Status.SUCCESS) {
                        // The confirmation appears only when alerting or monitoring is on, because
                        // only then was a subscription removed first in onFavoriteLineRemove.
                        if (AlertingCompat.hasAlertingOrStifMonitoringEnabledForLines(context)) {
                            model.displayDialog.postValue(
                                DisplayDialog(
                                    message = context.getString(R.string.alert_traffic_monitoring_removed_text)
                                )
                            )
                        }
                        model._favoriteLineRemoved.postValue(Event(Unit))
                    } else if (favoriteLineRemoveResource.status == Status.ERROR) {
                        // Falls back to the generic error text when the API error has no message.
                        model.displayToast.postValue(
                            favoriteLineRemoveResource.apiError?.message ?: context.getString(R.string.error_generic)
                        )
                    }

                    layout.isToggle = false
                }
            }
        }

        private fun addLineToFavorites(
            model: FavoriteLineDisruptionViewModel,
            layout: FavoriteLineDisruptionLayout,
            line: Line,
            context: Context
        ) {
            // The request carries the line id and the whole Line as its data.
            model.manager.addFavoriteLine(FavoriteLineRequest<Line>().apply {
                id = line.id
                setData(line)
            }).observe(layout.activity!!) { favoriteLineAddResource ->
                model.favoriteTogglingInProgress.value = favoriteLineAddResource?.status == Status.LOADING
                if (favoriteLineAddResource?.status != Status.LOADING && layout.isToggle) {
                    if (favoriteLineAddResource?.status == Status.SUCCESS) {
                        if (AlertingCompat.hasAlertingOrStifMonitoringEnabledForLines(context)) {
                            model.displayDialog.postValue(
                                DisplayDialog(
                                    message = context.getString(R.string.alert_traffic_monitoring_added_text)
                                )
                            )
                        }
                        model._favoriteLineAdded.postValue(Event(Unit))
                    } else if (favoriteLineAddResource?.status == Status.ERROR) {
                        model.displayToast.postValue(
                            favoriteLineAddResource.apiError?.message ?: context.getString(R.string.error_generic)
                        )
                        // Logs a warning with the API exception as its cause, while the user sees
                        // only the toast.
                        Timber.w(
                            Exception(
                                "Could not subscribe to alerting (${favoriteLineAddResource.apiError?.message}",
                                favoriteLineAddResource.apiError?.exception
                            )
                        )
                    }

                    layout.isToggle = false
                }
            }
        }
    }

    /**
     * Each call() emits once, which makes switchMap subscribe again to manager.favoriteLines.
     * Until refreshFavoriteLines is first called, favoriteLines emits nothing.
     */
    private val refreshSwitch = SingleLiveEvent<Void>()

    var favoriteLines: LiveData<Resource<List<IFavoriteLine<*>>>> = refreshSwitch.switchMap { manager.getFavoriteLines() }

    val favoriteTogglingInProgress = MutableLiveData<Boolean>()

    val displayDialog = SingleLiveEvent<DisplayDialog>()

    val displayToast = SingleLiveEvent<String>()

    /**
     * The private mutable fields are written by the companion helpers and onFavoriteLineAdd. They
     * are exposed below only as read-only LiveData.
     */
    private val _favoriteLineAdded = MutableLiveData<Event<Unit>>()
    private val _favoriteLineRemoved = MutableLiveData<Event<Unit>>()

    private val _requireLogin = MutableLiveData<Event<Unit>>()
    val favoriteLineAdded: LiveData<Event<Unit>>
        get() = _favoriteLineAdded
    val favoriteLineRemoved: LiveData<Event<Unit>>
        get() = _favoriteLineRemoved
    val requireLogin: LiveData<Event<Unit>>
        get() = _requireLogin

    fun refreshFavoriteLines() {
        refreshSwitch.call()
    }

    override fun onFavoriteLineRemove(view: FavoriteLineDisruptionLayout, context: Context, line: Line, favoriteId: String) {
        // Set before branching so progress shows during the subscription removal as well.
        favoriteTogglingInProgress.value = true
        // With no alerting or monitoring enabled, there is no subscription to drop, so the
        // favorite is removed at once.
        if (!AlertingCompat.hasAlertingOrStifMonitoringEnabledForLines(context)) {
            removeLineFromFavorites(this, line, favoriteId, view, context)
            return
        }
        // Runs on the main dispatcher because removeLineFromFavorites calls observe, which must
        // run on the main thread.
        viewModelScope.launch(coroutinesDispatcherProvider.main) {
            AlertingCompat.removeSubscriptionForLineId(line.id, context,
                successCallback = { removeLineFromFavorites(this@FavoriteLineDisruptionViewModel, line, favoriteId, view, context) },
                failureCallback = { error: Exception ->
                    if (error is SubscriberNotFoundException) {
                        // A missing subscriber restarts the whole removal. The restart checks the
                        // alerting flag again, so if the flag no longer reports enabled, the
                        // favorite is removed directly.
                        onFavoriteLineRemove(view, context, line, favoriteId)
                    } else {
                        // Any other subscription error keeps the favorite, shows the generic toast
                        // and ends the toggling state.
                        displayToast.postValue(context.getString(R.string.error_generic))
                        favoriteTogglingInProgress.postValue(false)
                    }
                }
            )
        }
    }

    override fun onFavoriteLineAdd(view: FavoriteLineDisruptionLayout, context: Context, line: Line) {
        viewModelScope.launch {
            // A resource flag decides whether adding needs a signed-in user. If user is null or
            // its result holds no value, getOrNull gives null.
            if (context.resources.getBoolean(com.`is`.android.R.bool.favoriting_line_requires_authentication)) {
                val userInfo = user?.invoke()?.getOrNull()

                if (userInfo == null) {
                    // Only the login event is posted; toggling state and favorites stay untouched.
                    _requireLogin.postValue(Event(Unit))
                    return@launch
                }
            }

            favoriteTogglingInProgress.postValue(true)
            if (!AlertingCompat.hasAlertingOrStifMonitoringEnabledForLines(context)) {
                // Switches to the main dispatcher because addLineToFavorites calls observe, which
                // must run on the main thread.
                withContext(coroutinesDispatcherProvider.main) {
                    addLineToFavorites(this@FavoriteLineDisruptionViewModel, view, line, context)
                }
                return@launch
            }

            AlertingCompat.addSubscriptionForLine(line, context, null,
            successCallback = {
                addLineToFavorites(this@FavoriteLineDisruptionViewModel, view, line, context)
            },
            failureCallback = { error: Exception ->
                if (error is SubscriberNotFoundException) {
                    // A missing subscriber repeats the whole add, including the authentication
                    // check.
                    onFavoriteLineAdd(view, context, line)
                } else if (error.message.equals(ERROR_ALREADY_MONITORED, ignoreCase = true)) {
                    displayDialog.postValue(
                        DisplayDialog(
                            title = context.getString(R.string.error),
                            message = context.getString(R.string.alert_traffic_monitoring_error_already_added_text)
                        )
                    )
                    favoriteTogglingInProgress.postValue(false)
                } else {
                    displayToast.postValue(context.getString(R.string.error_generic))
                    favoriteTogglingInProgress.postValue(false)
                }
            }
            )
        }
    }

    /**
     * Reads the cached subscription schedules rather than fetching them again. It passes them,
     * with the line id, to the alerting use case to decide whether this line is covered.
     */
    fun isAlertingEnabledForLine(context: Context, id: String): Boolean {
        val subscriptionSchedules = AlertingCompat.getCachedSubscriptionsLineSchedules(context)
        return alertingEnabled(subscriptionSchedules, id)
    }

}
