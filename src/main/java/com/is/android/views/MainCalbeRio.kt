/*
 * The app's launcher activity, driven by MainActivityViewModel. It lays out the app bar (toolbar),
 * the screen container and the bottom bar and hands them to the fragnav NavController, which shapes
 * them for each screen (title, back arrow, bottom bar on root screens). The root screens are the
 * bottom bar's tabs (BottomMenuViewModel; the side menu is one of them). The view model then builds
 * the start flow (splash, tracker acceptance, onboarding, MaaS Pro code, authentication,
 * configuration, favourites), which is stacked over the root, the first step on top, with the
 * start-flow-done marker under the steps; it is refused on a rooted device the app does not allow,
 * which closes the app. The network and the start-up refreshes are loaded meanwhile; each time the
 * app comes to the foreground the view model refreshes what must stay fresh (with MaaS Pro: layout,
 * realm settings, launcher shortcuts; a stale one starts the app again). A push notification's link
 * to a menu entry, and a launcher shortcut's action, run once the start flow is over. The traffic
 * tab (TRAFFIC_INFO or DISRUPTIONS) carries the badge of unseen disruptions on the favourite lines,
 * and a launch news item, when the network has one to show, opens over the screens once the start
 * flow is over.
 */
package com.`is`.android.views

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.calberio.batch.BatchSDKConfig
import com.calberio.log.Timber
import com.calberio.menu.menu.domain.DefaultMenuItemHandler
import com.calberio.menu.menu.domain.MenuItemHandler
import com.calberio.menu.menu.domain.getTarget
import com.calberio.model.menu.MenuIdentifier
import com.calberio.model.menu.MenuTarget
import com.calberio.core.R
import com.calberio.features.Authentication
import com.calberio.features.navigateToFeatureFragment
import com.calberio.menu.bottommenu.BottomMenuViewModel
import com.calberio.sdk.result.observeEvent
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.ncapdevi.fragnav.BottomBarOptions
import com.ncapdevi.fragnav.NavController
import com.ncapdevi.fragnav.NavControllerOwner
import com.ncapdevi.fragnav.NotificationState
import androidx.core.view.children
import com.calberio.menu.bottommenu.data.model.BottomMenuItem
import com.`is`.android.views.launchnews.LaunchNewsFragment
import com.ncapdevi.fragnav.TabLayoutOptions
import com.ncapdevi.fragnav.ToolbarOptions
import com.`is`.android.views.base.BaseActivity
import com.`is`.android.domain.shortcuts.AppShortcutIntentHandler
import com.calberio.navigation.bottomsheet.ActivityBottomSheetFlowController
import com.`is`.android.views.passwordreset.PasswordResetFragment
import com.`is`.android.views.start.StartFlowDoneFragment
import kotlinx.coroutines.launch
import java.util.Locale
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainCalbeRio : BaseActivity(), NavControllerOwner, StartFlowDoneFragment.Host {

    override lateinit var navController: NavController

    lateinit var bottomView: BottomNavigationView
        private set

    val viewModel: MainActivityViewModel by viewModel()

    private val bottomMenuViewModel: BottomMenuViewModel by viewModel()

    /** The bottom bar's entries whose screen is in the app, and their root screens. */
    private var tabs: List<Pair<MenuItem, Fragment>> = emptyList()

    /** Set when the network has a launch news to show, until it opens (after the start flow). */
    private var launchNewsWaiting = false

    /** Set once the user has gone through the start flow's screens. */
    val isStartFlowDone: Boolean get() = viewModel.isStartFlowDone

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = R.id.activity_container }
        val toolbar = Toolbar(this)
        // The tab strip of a screen with tabs (its pager's titles), under the toolbar.
        val tabLayout = TabLayout(this)
        val appBar = AppBarLayout(this).apply {
            addView(toolbar, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(tabLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        bottomView = BottomNavigationView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(appBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(bottomView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })

        navController = NavController(
            this, R.id.activity_container, appBarLayout = appBar, toolbar = toolbar, tabLayout = tabLayout, bottomView = bottomView,
            // The view model marks the selected tab by its entry's position: only while every entry has its tab.
            onTabChange = { index -> if (tabs.size == bottomMenuViewModel.bottomMenuItems.size) bottomMenuViewModel.onTabChange(index, bottomView.menu) },
        )
        navController.setDefaultOptions(listOf(ToolbarOptions(), TabLayoutOptions(), BottomBarOptions()))
        tabs = bottomMenuViewModel.getBottomBarFragments(getKoin(), bottomView.menu, this)
        navController.setRootFragments(tabs, withBottomBarNavigationStrategy = true)
        // A tab's order is its entry's position in the view model's list.
        bottomView.setOnItemSelectedListener { item -> bottomMenuViewModel.onItemClicked(item.order, navController, bottomView.menu) }
        // A tab that needs a signed-in user opens the login screen instead.
        bottomMenuViewModel.showLoginDialog.observeEvent(this) {
            navController.navigateToFeatureFragment(Authentication.MAIN_FRAGMENT)
        }
        navController.initialize(0, savedInstanceState)

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (navController.onBackPressed() && !navController.popBack()) finish()
            }
        })

        viewModel.rootedDeviceDetectedEvent.observeEvent(this) { finish() }
        viewModel.startFlowDoneEvent.observeEvent(this) { openMenuEntry(intent); openPasswordReset(intent); openShortcut(intent); showLaunchNews() }
        viewModel.disruptionCounter.observeEvent(this) { showDisruptionBadge(it) }
        viewModel.launchNewsEvent.observeEvent(this) { launchNewsWaiting = true; showLaunchNews() }
        // A layout or realm settings that went stale: the app starts again on fresh ones.
        viewModel.requestAppRelaunch.observeEvent(this) {
            startActivity(Intent(this, MainCalbeRio::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
        if (savedInstanceState == null) {
            // Pushed once the bar is attached: the nav controller hides it by posting to its handler.
            viewModel.launchStartFlow(this) { bottomView.post { navController.pushFragments(it) } }
            lifecycleScope.launch { viewModel.configureAppStart(this@MainCalbeRio) }
            viewModel.updateTokenToServer(this)
        }
    }

    override fun onStartFlowDone() = viewModel.markStartFlowAsDone()

    override fun onResume() {
        super.onResume()
        viewModel.reloadThingsThatNeedToBeFresh(this)
    }

    private fun showLaunchNews() {
        if (!launchNewsWaiting || !isStartFlowDone) return
        launchNewsWaiting = false
        navController.navigate(LaunchNewsFragment())
    }

    /** The badge of the bottom bar's traffic tab: a number, a plain dot, or none. */
    private fun showDisruptionBadge(state: NotificationState) {
        val index = bottomMenuViewModel.bottomMenuItems.indexOfFirst {
            (it as? BottomMenuItem.Typed)?.menuIdentifier in listOf(MenuIdentifier.TRAFFIC_INFO, MenuIdentifier.DISRUPTIONS)
        }
        val itemId = bottomView.menu.children.firstOrNull { it.order == index }?.itemId ?: return
        when (state) {
            NotificationState.None -> navController.removeBottomBarNotification(itemId)
            NotificationState.Dot -> navController.setBottomBarNotification(itemId)
            is NotificationState.Number -> navController.setBottomBarNotification(itemId, state.value)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (isStartFlowDone) openMenuEntry(intent)
        if (isStartFlowDone) openPasswordReset(intent)
        if (isStartFlowDone) openShortcut(intent)
    }

    /**
     * A launcher shortcut (AppShortcutUpdater) hands the app its server action, which runs as the
     * action's button would run it; an intent that carries no action of a known type is left alone.
     */
    private fun openShortcut(intent: Intent) {
        getKoin().get<AppShortcutIntentHandler>().attemptHandle(
            intent, lifecycleScope, lifecycleScope, navController, ActivityBottomSheetFlowController(this), this, null, null, null,
        )
    }

    /**
     * The e-mailed password reset link hands the account's e-mail and the link's token to the app
     * under the reset screen's argument keys: once the start flow is over, that screen opens with them.
     */
    private fun openPasswordReset(intent: Intent?) {
        val extras = intent?.extras?.takeIf { it.containsKey(PasswordResetFragment.PASSWORD_REQUEST_TOKEN) } ?: return
        intent.removeExtra(PasswordResetFragment.PASSWORD_REQUEST_TOKEN)
        navController.navigate(PasswordResetFragment(), extras)
    }

    /**
     * A push notification's navigate link (BatchSDKConfig) names a menu entry, e.g. "favorites":
     * once the start flow is over, the entry's screen opens as the menu would open it. An entry
     * that names no menu identifier, or whose screen is not in this build, is logged and ignored.
     */
    private fun openMenuEntry(intent: Intent?) {
        val entry = intent?.getStringExtra(BatchSDKConfig.FRAGMENT_NAVIGATION) ?: return
        intent.removeExtra(BatchSDKConfig.FRAGMENT_NAVIGATION)
        runCatching {
            val identifier = MenuIdentifier.valueOf(entry.uppercase(Locale.ROOT))
            val handler = getKoin().getOrNull<MenuItemHandler>() ?: DefaultMenuItemHandler()
            val target = identifier.getTarget(this, resources.getInteger(com.calberio.menu.R.integer.menu_configuration_version), handler, null)
            target.fragmentNavigation?.let { navController.navigate(it.fragment, it.bundle) }
            target.fragmentRedirector?.let { navController.navigateToFeatureFragment(it) }
            (target.navigation as? MenuTarget.IntentNavigation)?.let { startActivity(it.intent) }
        }.onFailure { Timber.w(Exception("Menu entry $entry cannot be opened", it)) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        navController.onSaveInstanceState(outState)
    }
}
