/*
 * The app's launcher activity. It lays out the app bar (toolbar), the screen container and the
 * bottom bar, hands them to the fragnav NavController, which shapes them for each screen (title,
 * back arrow, bottom bar on root screens), and shows the root screen. It then runs the start flow: the steps of
 * StartFlowDelegate (tracker acceptance, onboarding, MaaS Pro code, authentication,
 * configuration) are asked in order and the screens they answer are stacked on the first tab, the
 * first step on top, so each one finished uncovers the next; under them lies the start-flow-done
 * marker, which records the flow as gone through and uncovers the root. A push notification's
 * link to a menu entry opens that entry's screen once the start flow is over.
 */
package com.`is`.android.views

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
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
import com.calberio.feature.privacypolicy.ui.PrivacyHomeFragment
import com.calberio.features.Authentication
import com.calberio.features.navigateToFeatureFragment
import com.calberio.menu.bottommenu.BottomMenuViewModel
import com.calberio.sdk.result.observeEvent
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ncapdevi.fragnav.BottomBarOptions
import com.ncapdevi.fragnav.NavController
import com.ncapdevi.fragnav.NavControllerOwner
import com.ncapdevi.fragnav.ToolbarOptions
import com.`is`.android.views.base.BaseActivity
import com.`is`.android.views.passwordreset.PasswordResetFragment
import com.`is`.android.views.start.StartFlowDoneFragment
import com.`is`.android.views.start.StartFlowHelper
import kotlinx.coroutines.launch
import java.util.Locale
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainCalbeRio : BaseActivity(), NavControllerOwner, StartFlowDoneFragment.Host {

    override lateinit var navController: NavController

    lateinit var bottomView: BottomNavigationView
        private set

    private val startFlowDelegate: StartFlowDelegate by inject()

    private val bottomMenuViewModel: BottomMenuViewModel by viewModel()

    /** The bottom bar's entries and their root screens; empty while there is no bottom bar. */
    private var tabs: List<Pair<MenuItem, Fragment>> = emptyList()

    /** Set once the user has gone through the start flow's screens (at once when none was needed). */
    var isStartFlowDone = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = R.id.activity_container }
        val toolbar = Toolbar(this)
        val appBar = AppBarLayout(this).apply {
            addView(toolbar, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        bottomView = BottomNavigationView(this).apply { visibility = View.GONE }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(appBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(bottomView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })

        navController = NavController(
            this, R.id.activity_container, appBarLayout = appBar, toolbar = toolbar, bottomView = bottomView,
            onTabChange = { index -> if (tabs.isNotEmpty()) bottomMenuViewModel.onTabChange(index, bottomView.menu) },
        )
        navController.setDefaultOptions(listOf(ToolbarOptions(), BottomBarOptions()))
        // The root screens are the bottom bar's tabs (those whose screen is in the app); without
        // any (or while the bottom bar's parts are not all in this build), the one root is the
        // privacy settings screen.
        tabs = runCatching { bottomMenuViewModel.getBottomBarFragments(getKoin(), bottomView.menu, this) }
            .onFailure { Timber.w(Exception("Bottom bar not available", it)) }
            .getOrDefault(emptyList())
        if (tabs.isEmpty()) {
            navController.setRootFragments(listOf(null to PrivacyHomeFragment()))
        } else {
            bottomView.visibility = View.VISIBLE
            navController.setRootFragments(tabs, withBottomBarNavigationStrategy = true)
            bottomView.setOnItemSelectedListener { item ->
                val index = tabs.indexOfFirst { it.first.itemId == item.itemId }
                index >= 0 && bottomMenuViewModel.onItemClicked(index, navController, bottomView.menu)
            }
            // A tab that needs a signed-in user opens the login screen instead.
            bottomMenuViewModel.showLoginDialog.observeEvent(this) {
                navController.navigateToFeatureFragment(Authentication.MAIN_FRAGMENT)
            }
        }
        navController.initialize(0, savedInstanceState)

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (navController.onBackPressed() && !navController.popBack()) finish()
            }
        })

        if (savedInstanceState == null) runStartFlow()
    }

    private fun runStartFlow() {
        startFlowDelegate.initializeDefaultPreferences()
        lifecycleScope.launch {
            val steps = listOfNotNull(
                step { startFlowDelegate.tryShowingTrackerAcceptanceScreen() },
                step { startFlowDelegate.tryShowingOnBoarding() },
                step { startFlowDelegate.tryShowingMaasProCode() },
                step { startFlowDelegate.tryShowingAuthenticationScreen() },
                step { startFlowDelegate.tryShowingConfiguration() },
            )
            if (steps.isEmpty()) {
                StartFlowHelper.markFirstLaunchDone(this@MainCalbeRio)
                onStartFlowDone()
            }
            else navController.pushFragments((steps + StartFlowDoneFragment()).reversed())
        }
    }

    override fun onStartFlowDone() {
        isStartFlowDone = true
        openMenuEntry(intent)
        openPasswordReset(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (isStartFlowDone) openMenuEntry(intent)
        if (isStartFlowDone) openPasswordReset(intent)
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

    /**
     * A step whose parts are not in this build (its Koin definitions or screen missing) is logged
     * and skipped, so the start goes on with the steps that can be shown.
     */
    private inline fun step(show: () -> Fragment?): Fragment? =
        runCatching(show).onFailure { Timber.w(Exception("Start flow step skipped", it)) }.getOrNull()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        navController.onSaveInstanceState(outState)
    }
}
