/*
 * The app's launcher activity. It lays out the app bar (toolbar), the screen container and the
 * bottom bar, hands them to the fragnav NavController, which shapes them for each screen (title,
 * back arrow, bottom bar on root screens), and shows the root screen. It then runs the start flow: the steps of
 * StartFlowDelegate (tracker acceptance, onboarding, MaaS Pro code, authentication,
 * configuration) are asked in order and the screens they answer are stacked on the first tab, the
 * first step on top, so each one finished uncovers the next; under them lies the start-flow-done
 * marker, which records the flow as gone through and uncovers the root.
 */
package com.`is`.android.views

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.calberio.log.Timber
import com.calberio.core.R
import com.calberio.feature.privacypolicy.ui.PrivacyHomeFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ncapdevi.fragnav.BottomBarOptions
import com.ncapdevi.fragnav.NavController
import com.ncapdevi.fragnav.NavControllerOwner
import com.ncapdevi.fragnav.ToolbarOptions
import com.`is`.android.views.base.BaseActivity
import com.`is`.android.views.start.StartFlowDoneFragment
import com.`is`.android.views.start.StartFlowHelper
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class MainCalbeRio : BaseActivity(), NavControllerOwner, StartFlowDoneFragment.Host {

    override lateinit var navController: NavController

    lateinit var bottomView: BottomNavigationView
        private set

    private val startFlowDelegate: StartFlowDelegate by inject()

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
            this, R.id.activity_container, appBarLayout = appBar, toolbar = toolbar, bottomView = bottomView, onTabChange = {},
        )
        navController.setDefaultOptions(listOf(ToolbarOptions(), BottomBarOptions()))
        // The root screens come from the bottom bar use case once the menu is in the build; until
        // then the one root is the privacy settings screen.
        navController.setRootFragments(listOf(null to PrivacyHomeFragment()))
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
