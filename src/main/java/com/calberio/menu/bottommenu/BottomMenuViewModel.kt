/*
 * Builds an Android bottom navigation menu from a use case's item list and reacts to tab changes
 * and clicks on it. The list is loaded once, and all three public methods use positions in that
 * list. getBottomBarFragments fills the Menu and pairs each entry with its Fragment. onTabChange
 * swaps icons to mark the selected tab. onItemClicked either navigates or emits a one-shot login
 * event. Connection state is collected from init and read at click time, so clicks on items linked
 * to Authentication ask for login while the user is not connected.
 */
package com.calberio.menu.bottommenu

import android.content.Context
import android.os.Build
import android.view.Menu
import android.view.MenuItem
import androidx.compose.ui.R
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.feature.interop.auth.ListenToUserConnection
import com.calberio.features.Authentication
import com.calberio.features.getRawFragmentWithName
import com.calberio.features.navigateToFeatureFragment
import com.calberio.log.Timber
import com.calberio.menu.bottommenu.data.model.BottomMenuItem
import com.calberio.menu.bottommenu.domain.GetBottomBarUseCase
import com.calberio.menu.menu.domain.linkedFeatures
import com.calberio.model.menu.ImageResource
import com.calberio.model.menu.MenuTarget
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.ncapdevi.fragnav.NavController
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.Koin

class BottomMenuViewModel(
    dispatcherProvider: CoroutinesDispatcherProvider,
    listenToUserConnection: ListenToUserConnection?,
    val tagManager: SDKTagManager,
    private val getBottomMenuItems: GetBottomBarUseCase,
) : ViewModel() {

    /**
     * The use case runs once, on first access, and every later call reuses the same list.
     */
    val bottomMenuItems: List<BottomMenuItem> by lazy {
        getBottomMenuItems()
    }

    /**
     * Stays false if no connection listener was given, or until its flow first emits.
     */
    @Volatile
    var isUserConnected = false

    /**
     * Wrapped in Event so each click produces one dialog request that observers consume once.
     */
    private val _showLoginDialog = MutableLiveData<Event<Unit>>()
    val showLoginDialog: LiveData<Event<Unit>>
        get() = _showLoginDialog

    /**
     * flowOn moves the upstream collection onto the IO dispatcher, and viewModelScope cancels it
     * when the ViewModel is cleared.
     */
    init {
        listenToUserConnection?.invoke()
            ?.onEach { isUserConnected = it }
            ?.flowOn(dispatcherProvider.io)
            ?.launchIn(viewModelScope)
    }

    @Suppress("TooGenericExceptionCaught")
    fun getBottomBarFragments(
        koin: Koin,
        menu: Menu,
        context: Context,
    ): List<Pair<MenuItem, Fragment>> {
        // Clearing first stops repeated calls from adding the same items again.
        menu.clear()
        // If building an entry throws, the error is logged and the entry is dropped, so the menu
        // can hold fewer items than bottomMenuItems.
        return bottomMenuItems.mapIndexedNotNull { index, item ->
            try {
                when (item) {
                    is BottomMenuItem.Default -> {
                        // A Selectable icon starts selected only for index 0: index 0 gets
                        // selected, and index 2 gets default. A missing icon throws, so the entry
                        // is skipped.
                        val navigationIconId = when (val imageResId = item.target.imageResId) {
                            is ImageResource.Image -> imageResId.base
                            is ImageResource.Selectable -> if (index == 0) {
                                imageResId.selected
                            } else {
                                imageResId.default
                            }
                            null -> error("Menu Icon is mandatory")
                        }
                        // fragmentNavigation takes priority over fragmentRedirector. With neither
                        // set, the entry throws and is dropped.
                        val javaClass = if (item.target.fragmentNavigation != null) {
                            item.target.fragmentNavigation!!.fragment
                        } else if (item.target.fragmentRedirector != null) {
                            getRawFragmentWithName(item.target.fragmentRedirector!!.invoke(context).name).kotlin
                        } else {
                            error("")
                        }
                        val label = item.target.title.getString(context).toString()
                        // Order equals the list index, so display order follows the list. An entry
                        // at index 3 without a navigationId also gets id 3.
                        val menuItem = menu.add(
                            0,
                            item.target.navigationId ?: index,
                            index,
                            label,
                        ).apply {
                            setIcon(navigationIconId)
                            // MenuItem.contentDescription needs API 26, so older devices get no
                            // description.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                contentDescription = label + ", " + context.getString(R.string.navigation_menu)
                            }
                        }

                        // A Koin-provided instance is preferred; otherwise the class is built
                        // through its no-argument constructor.
                        menuItem to (
                            koin.getOrNull(javaClass) as Fragment?
                                ?: javaClass.java.newInstance() as Fragment
                            )
                    }
                }
            } catch (e: Exception) {
                Timber.i(e)
                null
            }
        }
    }

    /**
     * Assumes menu position i shows bottomMenuItems[i] and itemIndex is inside the list.
     */
    fun onTabChange(itemIndex: Int, menu: Menu) {
        val menuItem = bottomMenuItems[itemIndex] as? BottomMenuItem.Default ?: return

        (0 until menu.size()).forEach { index ->
            val item = bottomMenuItems[index] as? BottomMenuItem.Default ?: return@forEach
            // First every tab is reset to its base icon; entries without an icon are left
            // unchanged.
            val defaultIcon = item.target.imageResId?.base ?: return@forEach
            val menuItem = menu.getItem(index)
            menuItem.setIcon(defaultIcon)
        }

        if (menuItem.target.imageResId != null) {
            val selectedMenuItem = menu.getItem(itemIndex)

            val highlightedImageResId = when (val imageResId = menuItem.target.imageResId) {
                is ImageResource.Image -> imageResId.resId
                is ImageResource.Selectable -> imageResId.selected
                // Unreachable after the null check above; this branch only makes the when
                // exhaustive.
                null -> error("impossible")
            }
            selectedMenuItem.setIcon(highlightedImageResId)
        }
    }

    /**
     * Returns true only when the navigation branch runs. The login-dialog path and non-Default
     * items return false.
     */
    fun onItemClicked(itemIndex: Int, navController: NavController, menu: Menu): Boolean {
        var consumeEvent = false

        (bottomMenuItems[itemIndex] as? BottomMenuItem.Default)?.let {
            if (Authentication in it.menuIdentifier.linkedFeatures() && !isUserConnected) {
                _showLoginDialog.postValue(Event(Unit))
            } else {
                it.target.apply {
                    // If both navigation targets are set, both navigate, in this order.
                    fragmentNavigation?.let { fragmentNavigation ->
                        navController.navigate(fragmentNavigation.fragment, fragmentNavigation.bundle)
                    }

                    fragmentRedirector?.let { redirector ->
                        navController.navigateToFeatureFragment(redirector)
                    }

                    // Tagged items send a mixpanel event with tagProperties as extras, plus a
                    // batch event under the same tag.
                    if (action != MenuTarget.Action.CONTACT) {
                        // Contact actions are not tracked
                        tag?.let { tag ->
                            tagManager.track {
                                mixpanel(tag) {
                                    setExtras(tagProperties)
                                }
                                batch(tag)
                            }
                        }
                    }
                }

                consumeEvent = true
            }
        }
        return consumeEvent
    }
}
