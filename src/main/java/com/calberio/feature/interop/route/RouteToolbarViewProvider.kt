/*
 * The route screen's toolbar content (origin, destination, via, date and the option and refresh
 * buttons), given as a view that follows the screen's texts and date, and whether the route
 * settings are rather offered in the options menu.
 */
package com.calberio.feature.interop.route

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calberio.sdk.result.Event
import com.ncapdevi.fragnav.NavigationFragment

interface RouteToolbarViewProvider {
    /** Whether the toolbar's view scrolls away with the results. */
    fun isViewScrollable(): Boolean

    fun showRouteSettingsInOptionsMenu(): Boolean

    fun getView(
        fragment: NavigationFragment,
        actions: RouteToolbarActions,
        from: LiveData<String>,
        to: LiveData<String>,
        via: LiveData<ViaItem>,
        progress: LiveData<Float>,
        dateSelectedEvent: MutableLiveData<Event<Unit>>,
        selectedDate: MutableLiveData<RouteSelectedDate>,
    ): View
}
