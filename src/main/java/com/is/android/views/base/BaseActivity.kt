/*
 * Base activity that shows or hides an offline banner as network connectivity changes, forwards
 * lifecycle events to a list of behaviours, styles every visible options-menu item, and swaps
 * fragments while remembering the last one. Its intent helpers look for an activity answering the
 * action packageName + "." + suffix and fall back to a default activity class when none resolves.
 */
package com.`is`.android.views.base

import android.content.Intent
import android.os.Bundle
import android.view.Menu

import androidx.fragment.app.Fragment

import com.calberio.core.util.CoreActivity
import com.calberio.core.util.NetworkState
import com.calberio.sdk.tools.KeyboardTools
import com.`is`.android.components.view.offline.OfflineViewContainer
import com.`is`.android.tools.NavigationTools
import com.`is`.android.tools.Tools
import com.`is`.android.views.MainCalbeRio

open class BaseActivity : CoreActivity(), NetworkChanged {

    /** the current top fragment  */
    protected var currentFragment: Fragment? = null

    /** Manages the display of the offline banner.  */
    protected var offlineViewContainer: OfflineViewContainer? = null

    /**
     * Notified in insertion order on CREATE, START, RESUME and DESTROY, then emptied on destroy.
     */
    private val behaviours = ArrayList<BaseActivityBehaviour>()

    /**
     * Called when a change on network connection status is detected
     * @param hasConnectivity boolean, true if user has a valid connection, else false
     */
    override fun onNetworkChanged(hasConnectivity: Boolean) {
        showOfflineView(!hasConnectivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The network listener is registered only when the banner feature is enabled, and it is
        // bound to this activity's lifecycle.
        if (OfflineViewContainer.isOfflineViewEnabled(this)) {
            NetworkState.Listen(this, lifecycle).networkLiveData.observe(this) { connectionState ->
                showOfflineView(!connectionState)
            }
        }
        behaviours.forEach { it.onActivityEvent(BaseActivityState.CREATE) }
    }

    override fun onStart() {
        super.onStart()
        behaviours.forEach { it.onActivityEvent(BaseActivityState.START) }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun finish() {
        KeyboardTools.hideKeyboard(this)
        super.finish()
    }

    /**
     * Display or hide the offline view container banner at the top of the view
     * @param show boolean, true to display, false to hide
     */
    protected open fun showOfflineView(show: Boolean) {
        // Checked again here because onNetworkChanged can call this directly, bypassing the check
        // in onCreate.
        if (!OfflineViewContainer.isOfflineViewEnabled(this)) {
            return
        }

        // The container is built lazily, only the first time the banner must be shown; a hide
        // request before that does nothing.
        if (offlineViewContainer == null && show) {
            offlineViewContainer = OfflineViewContainer.Builder(this).build()
        }
        if (offlineViewContainer != null) {
            offlineViewContainer?.showOfflineBanner(show, true)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            val menuCount = menu.size()
            // Walks the items by index and configures only the visible ones, leaving hidden items
            // as they are.
            for (index in 0 until menuCount) {
                val item = menu.getItem(index)
                if (item != null && item.isVisible) {
                    Tools.configureMenuItem(this, item)
                }
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        behaviours.forEach { it.onActivityEvent(BaseActivityState.RESUME) }
    }

    override fun onPostResume() {
        super.onPostResume()
    }

    override fun onDestroy() {
        // DESTROY is dispatched before the list is cleared, so every behaviour receives its last
        // event before the superclass tears down.
        behaviours.forEach { it.onActivityEvent(BaseActivityState.DESTROY) }
        removeBehaviours()
        super.onDestroy()
    }

    /** Removes all the added [BaseActivityBehaviour] from being notified on activity events  */
    protected fun removeBehaviours() {
        behaviours.clear()
    }

    open fun switchFragment(fragment: Fragment) {
        switchFragment(fragment, false)
    }

    /**
     * Replace the previous fragment by the new [Fragment] given in argument.
     *
     * @param fragment     the current fragment
     */
    fun switchFragment(fragment: Fragment, addToBackStack: Boolean) {
        NavigationTools.displayNewView(this, fragment, addToBackStack)
        // Records the fragment requested last, after the display call has been made.
        currentFragment = fragment
    }

    protected fun showHome() {
        Tools.hideKeyboard(this)
        // Starts the home screen first, then finishes this activity.
        resolveIntentOrDefault("MAIN", MainCalbeRio::class.java)
        finish()
    }

    @JvmOverloads
    fun <T : BaseActivity> getIntentOrDefault(
        suffix: String = "MAIN",
        defaultActivityParam: Class<T>? = null
    ): Intent {
        // When no default class is given, MainCalbeRio is the fallback.
        val defaultActivity = defaultActivityParam ?: MainCalbeRio::class.java as Class<T>
        val packageManager = packageManager
        // For example, the suffix "MAIN" produces the action "<packageName>.MAIN".
        var intent = Intent(packageName + "." + suffix)
        if (intent.resolveActivity(packageManager) == null) {
            intent = Intent(this, defaultActivity)
        }
        // Assigning the flags replaces any others, so CLEAR_TOP is the only flag set.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        val i = this.intent
        if (i != null) {
            val extra = i.extras
            if (extra != null) {
                // Copies this activity's extras so the destination receives the same arguments.
                intent.putExtras(extra)
            }
        }

        return intent
    }

    protected fun <T : BaseActivity> resolveIntentOrDefault(suffix: String, defaultActivity: Class<T>) {
        val packageManager = packageManager
        val intent = Intent(packageName + "." + suffix)
        // Unlike getIntentOrDefault, this sets no flags and copies no extras.
        startActivity(
            if (intent.resolveActivity(packageManager) != null) intent
            else Intent(this, defaultActivity)
        )
    }
}
