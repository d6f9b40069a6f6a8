/*
 * Base of every screen shown through the NavController. A screen tells the chrome what it needs
 * by overriding hasToolbar, hasTabLayout (or provideTabLayoutOptions), hasBottomBar and hasFAB;
 * it is told back the heights the chrome takes (toolbarHeightSet, bottomHeightSet) so it can pad
 * its content. Back, the toolbar's up button and key presses reach it first and it answers
 * whether the navigation should go on. A screen built with drivesNavigation = false is nested
 * inside another one and leaves the chrome alone. needsRemoteConfig asks the host to fetch the
 * remote configuration before the screen shows. A list screen that lives inside another one turns
 * its navigation events off (setNavigationEventsEnabled(false)): it then no longer re-applies the
 * chrome when it comes back to the front.
 */
package com.ncapdevi.fragnav

import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.calberio.navigation.bottomsheet.BottomSheetFlowListener
import com.ncapdevi.fragnav.fragnavcontroller.FragNavTransactionOptions

open class NavigationFragment(
    val drivesNavigation: Boolean = true,
    /** false for a screen shown without tabs, whatever provideTabLayoutOptions gives. */
    val hasTabs: Boolean = true,
) : Fragment(), NavigationInteractions {

    /** A screen drawn under the status bar, told the bar's height to pad its own content. */
    interface OnFragmentViewChange {
        fun onStatusBarPaddingSet(padding: Int)
    }

    /**
     * Called with a screen that needs remote configuration before it shows.
     */
    fun interface RemoteConfigCallback {
        fun onRemoteConfigNeeded(fragment: NavigationFragment)
    }

    open val needsRemoteConfig: Boolean = false

    /** The part of the remote configuration the screen waits for (null: none named). */
    open val remoteConfigTag: String? = null

    /** Whether coming back to the front re-applies this screen's chrome (on by default). */
    private var navigationEventsEnabled: Boolean = true

    fun setNavigationEventsEnabled(enabled: Boolean) {
        navigationEventsEnabled = enabled
    }

    /**
     * Height the app bar takes above the screen, status bar included; 0 when hidden.
     */
    var topPaddingHeight: Int = 0
        private set

    /**
     * Height the bottom bar takes under the screen; 0 when hidden.
     */
    var botPaddingHeight: Int = 0
        private set

    /**
     * Options for popping this screen; null keeps the controller's defaults.
     */
    open fun transactionOptions(): FragNavTransactionOptions? = null

    /**
     * Tab options as a builder, for screens with tabs; built by hasTabLayout.
     */
    open fun provideTabLayoutOptions(): TabLayoutOptions.Builder? = null

    override fun hasTabLayout(): TabLayoutOptions? = if (hasTabs) provideTabLayoutOptions()?.build() else null

    /**
     * true lets the navigation pop this screen; false keeps it (the screen handles back itself).
     */
    open fun onBackPressed(): Boolean = true

    open fun onRootStatePressed(): Boolean = true

    open fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean = true

    open fun toolbarHeightSet(height: Int) {
        topPaddingHeight = height
    }

    open fun bottomHeightSet(height: Int) {
        botPaddingHeight = height
    }

    open fun onStatusBarPaddingSet(padding: Int) {}

    /**
     * The NavController of the activity hosting this screen.
     */
    fun findNavController(): NavController = (requireActivity() as NavControllerOwner).navController

    /**
     * The bottom-sheet flow this screen is shown in, or the activity's bottom sheets.
     */
    fun findBottomSheetFlowController(): BottomSheetFlowListener = (this as Fragment).findBottomSheetFlowController()

    /**
     * The chrome this screen asks for, with a toolbar marked hide turned into no toolbar.
     */
    fun navigationInteractions(): NavigationInteractions {
        val screen = this
        return object : NavigationInteractions {
            override fun hasToolbar(): ToolbarOptions? = screen.hasToolbar()?.takeUnless { it.hide }

            override fun hasTabLayout(): TabLayoutOptions? = screen.hasTabLayout()

            override fun hasBottomBar(): BottomBarOptions? = screen.hasBottomBar()

            override fun hasFAB(): FABOptions? = screen.hasFAB()
        }
    }

    /**
     * Applies new options for one component while the screen is shown, e.g. a title known only
     * once its data has loaded.
     */
    fun updateNavComponent(options: NavComponentOptions) {
        if (!drivesNavigation) return
        val navController = (activity as? NavControllerOwner)?.navController ?: return
        if (options is ToolbarOptions && options.hide) {
            navController.setInteraction(null, ToolbarOptions::class, animation = true)
        } else {
            navController.setInteraction(options, animation = true)
        }
    }

    /**
     * Coming back to the front (e.g. after the activity was paused) re-applies this screen's
     * chrome when it is the controller's current screen.
     */
    override fun onResume() {
        super.onResume()
        if (!drivesNavigation || !navigationEventsEnabled) return
        val navController = (activity as? NavControllerOwner)?.navController ?: return
        if (navController.getCurrentFragment() === this) {
            navController.setInteractions(navigationInteractions())
        }
    }
}
