/*
 * The side menu screen: draws MenuViewModel's entries as a list (MaasMenuContent, with the app
 * version and the environment badge under the entries) and carries out what the view model asks: a
 * fragment pushed on the NavController, a feature screen reached by class name, an intent leaving
 * the app, the login screen, a category's message, the logout question and the developer settings.
 */
package com.calberio.menu.menu

import android.content.ActivityNotFoundException
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.design.tools.alert
import com.calberio.features.Authentication
import com.calberio.features.InstantBase
import com.calberio.features.navigateToFeatureFragment
import com.calberio.log.Timber
import com.calberio.menu.R
import com.calberio.menu.menu.ui.MaasMenuContent
import com.calberio.model.menu.MenuTarget
import com.calberio.sdk.result.observeEvent
import com.ncapdevi.fragnav.findNavController
import org.koin.androidx.viewmodel.ext.android.viewModel

class MenuFragment : ComposeFragment(titleRes = R.string.menu_target_menu) {

    private val viewModel: MenuViewModel by viewModel()

    @Composable
    override fun SetContent() {
        val items by viewModel.items.collectAsState()
        MaasMenuContent(
            items = items,
            appVersion = viewModel.appVersion,
            environmentName = viewModel.environmentName,
            onMenuItemClicked = viewModel::onMenuItemClicked,
            modifier = Modifier.fillMaxSize(),
            onDeveloperBadgeClicked = viewModel::onDeveloperBadgeClicked,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.navigate.observeEvent(viewLifecycleOwner, ::open)
        viewModel.showLogin.observeEvent(viewLifecycleOwner) {
            findNavController().navigateToFeatureFragment(Authentication.MAIN_FRAGMENT)
        }
        viewModel.openDeveloperSettings.observeEvent(viewLifecycleOwner) {
            findNavController().navigateToFeatureFragment(InstantBase.Settings.DEVELOPER_SETTINGS_FRAGMENT)
        }
        viewModel.showMessage.observeEvent(viewLifecycleOwner) { (title, message) ->
            requireContext().alert {
                title?.let(::setTitleResource)
                message?.let(::setMessageResource)
                positiveButton(android.R.string.ok) {}
            }.show()
        }
        viewModel.askLogout.observeEvent(viewLifecycleOwner) {
            requireContext().alert {
                setTitleResource(R.string.menu_logout_confirm)
                positiveButton(android.R.string.ok) { viewModel.logout() }
                negativeButton(android.R.string.cancel) {}
            }.show()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onMenuShown()
    }

    /** A screen of this build, a feature screen by class name, or an intent (mail, call, web page). */
    private fun open(target: MenuTarget) {
        val navController = findNavController()
        target.fragmentNavigation?.let { navController.navigate(it.fragment, it.bundle) }
        target.fragmentRedirector?.let { navController.navigateToFeatureFragment(it) }
        (target.navigation as? MenuTarget.IntentNavigation)?.let {
            try {
                startActivity(it.intent)
            } catch (e: ActivityNotFoundException) {
                Timber.w(e)
            }
        }
    }
}
