/*
 * The route screen's toolbar as the route feature draws it: a Compose view with the origin,
 * destination and via fields, the swap button, the date button and the option and refresh
 * buttons (RouteToolbarContent), in the app's theme. The view scrolls away with the results and
 * the settings stay in the toolbar, not in the options menu.
 */
package com.calberio.route.ui.viewproviders

import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.feature.interop.route.RouteSelectedDate
import com.calberio.feature.interop.route.RouteToolbarActions
import com.calberio.feature.interop.route.RouteToolbarViewProvider
import com.calberio.feature.interop.route.ViaItem
import com.calberio.sdk.result.Event
import com.ncapdevi.fragnav.NavigationFragment

class DefaultRouteToolbarViewProvider : RouteToolbarViewProvider {

    override fun isViewScrollable(): Boolean = true

    override fun showRouteSettingsInOptionsMenu(): Boolean = false

    @Suppress("UNCHECKED_CAST")
    override fun getView(
        fragment: NavigationFragment,
        actions: RouteToolbarActions,
        from: LiveData<String>,
        to: LiveData<String>,
        via: LiveData<ViaItem>,
        progress: LiveData<Float>,
        dateSelectedEvent: MutableLiveData<Event<Unit>>,
        selectedDate: MutableLiveData<RouteSelectedDate>,
    ): View = ComposeView(fragment.requireContext()).apply {
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            InstantTheme {
                RouteToolbarContent(
                    progress = progress,
                    from = from,
                    to = to,
                    via = via as LiveData<ViaItem?>,
                    actions = actions,
                    selectedDate = selectedDate,
                )
            }
        }
    }
}
