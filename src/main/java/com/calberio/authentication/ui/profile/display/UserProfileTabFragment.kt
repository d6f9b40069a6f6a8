/*
 * Shows the user's profile as a tabbed pager under a toolbar header bound to the profile view
 * model. On creation it sets the pager layout and asks for an options menu, and the header view is
 * built when the toolbar is requested. buildAdapter picks which tabs exist from resource flags and
 * view model answers, and getPagerAdapter turns them into pages. Menu items for logout, account
 * deletion and password editing open confirmation dialogs or navigate, while view model events for
 * deletion and errors drive toasts and navigation once the view exists.
 */
package com.calberio.authentication.ui.profile.display

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import com.calberio.authentication.databinding.UserPhotoNameViewBinding
import com.calberio.authentication.ui.keycloak.KeycloakUserProfileFragment
import com.calberio.core.R
import com.calberio.core.utilities.fragment.ViewPagerTabFragment
import com.calberio.design.tools.alert
import com.calberio.features.Authentication
import com.calberio.model.core.data.configuration.KeycloakProfileMode
import com.calberio.sdk.result.observeEvent
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.sharedextensions.hasFeatureFlag
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

open class UserProfileTabFragment : com.calberio.feature.interop.auth.UserProfileFragment() {
    private val viewModel: UserProfileViewModel by viewModel()
    private val tagManager: SDKTagManager by inject()

    enum class Tab(@StringRes val resId: Int) {
        USER(R.string.user_profile_title),
        PAYMENT(R.string.user_payment_title),
        WALLET(R.string.user_wallet_title),
        LOYALTY(R.string.user_points_title)
    }

    override fun hasToolbar(): ToolbarOptions? {
        // userInfoView is lateinit and only assigned here, so reading it before the toolbar is
        // requested throws.
        userInfoView = setUserHeaderView(LayoutInflater.from(requireContext()))

        return ToolbarOptions(title = getString(R.string.user_profile_title),
            customView = userInfoView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The layout id comes from setPagerView, which subclasses may override to use another
        // pager layout.
        setLayout(setPagerView())
    }

    lateinit var userInfoView : View

    open fun setUserHeaderView(inflater: LayoutInflater) : View {
        return UserPhotoNameViewBinding.inflate(inflater).apply {
            // The lifecycle owner lets the binding observe view model data and refresh the header
            // while this fragment is active.
            lifecycleOwner = this@UserProfileTabFragment
            viewModel = this@UserProfileTabFragment.viewModel
        }.root
    }
    open fun setPagerView() = com.calberio.authentication.R.layout.user_profile_tab_fragment



    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to viewLifecycleOwner, so this must run after the view exists, and
        // they stop when the view is destroyed.
        registerUI(viewModel)
    }

    private fun registerUI(viewModel: UserProfileViewModel) {
        viewModel.accountDeletedEvent.observeEvent(viewLifecycleOwner) {
            // context is null once the fragment is detached, and the event is then dropped with no
            // toast or navigation.
            this.context?.let {
                Toast.makeText(it, R.string.user_profile_deleted_account, Toast.LENGTH_SHORT).show()
                // When login is mandatory the main screen replaces this one; otherwise the profile
                // just pops back.
                if (it.resources.getBoolean(com.calberio.authentication.R.bool.has_login_mandatory)) {
                    findNavController().replace(Authentication.getMainClass(it))
                } else {
                    findNavController().popBack()
                }
            }
        }

        viewModel.showErrorEvent.observeEvent(viewLifecycleOwner) {
            this.context?.let { context ->
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(com.calberio.authentication.R.menu.user_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            if (item.itemId == com.calberio.authentication.R.id.delete_cpt) {
                item.isVisible = requireContext().resources.getBoolean(com.calberio.authentication.R.bool.has_deletable_account)
            }
            if (item.itemId == com.calberio.authentication.R.id.edit_password) {
                // Password editing shows only when keycloak authentication is flagged and the view
                // model has a password URL; these checks rerun each time the menu is prepared.
                item.isVisible = requireContext().hasFeatureFlag(com.calberio.features.R.bool.has_keycloak_authent) && viewModel.keycloakPasswordUrl != null
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            com.calberio.authentication.R.id.logout -> {
                confirmLogout()
                true
            }
            com.calberio.authentication.R.id.delete_cpt -> {
                confirmDeleteCpt()
                true
            }
            com.calberio.authentication.R.id.edit_password -> {
                editPassword()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun editPassword() {
        findNavController().navigate(KeycloakUserProfileFragment.newInstance(KeycloakProfileMode.PASSWORD_EDIT))
    }

    private fun confirmDeleteCpt() {
        alert {
            setTitleResource(R.string.user_profile_delete_account_alert)
            setMessageResource(R.string.user_profile_delete_account_alert_message)
            positiveButton(R.string.yes) {
                // Confirming only asks the view model to delete; the toast and navigation follow
                // from accountDeletedEvent in registerUI.
                viewModel.delete()
            }
            negativeButton(R.string.no) {
                it.dismiss()
            }
        }?.show()
    }

    private fun confirmLogout() {
        alert {
            setTitleResource(R.string.logout)
            positiveButton(R.string.yes) {
                // The logout event is tracked, with empty per-provider blocks, before the view
                // model logs out.
                tagManager.track(Events.PROFILE_LOGOUT.value) {
                    mixpanel { /* Ignore */ }
                    batch { /* Ignore */ }
                }
                viewModel.logout {
                    // After logout the screen pops back only when login is not mandatory;
                    // otherwise no navigation is done here.
                    if (!requireContext().resources.getBoolean(com.calberio.authentication.R.bool.has_login_mandatory)) {
                        findNavController().popBack()
                    }
                }
            }
            negativeButton(R.string.no) {
                it.dismiss()
            }
        }?.show()
    }

    override fun buildAdapter(): ViewPagerTabFragment.NavigationAdapter {
        // Tab order is fixed: USER always first, then PAYMENT, WALLET and LOYALTY when enabled;
        // with the cards feature off and a wallet available, the tabs are USER, WALLET.
        val tabs = mutableListOf<Tab>().apply {
            add(Tab.USER)
            // Without a context the payment flag cannot be read, so PAYMENT is left out.
            context?.resources?.let { resources ->
                if (resources.getBoolean(com.calberio.authentication.R.bool.has_cards_managment_feature)) {
                    add(Tab.PAYMENT)
                }
            }
            // hasWallet is compared to true, so a null answer counts as no wallet.
            if (viewModel.hasWallet() == true) {
                add(Tab.WALLET)
            }
            if (viewModel.hasLoyaltyPoints()) {
                add(Tab.LOYALTY)
            }
        }
        return getPagerAdapter(tabs)
    }

    /**
     * Subclasses can override this to return another adapter; the child fragment manager keeps the
     * pages owned by this fragment.
     */
    open fun getPagerAdapter(tabs: List<Tab>) : UserProfilePagerAdapter = UserProfilePagerAdapter(childFragmentManager, tabs, requireContext())
}
