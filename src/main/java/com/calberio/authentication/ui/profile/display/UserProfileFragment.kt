/*
 * Shows the user's profile as a list of cards. The view model belongs to the parent fragment, so
 * both share the same card data. On view creation the list adapter is built from delegates the
 * view model supplies, and the cards are then requested. Each list the view model emits is handed
 * to the adapter.
 */
package com.calberio.authentication.ui.profile.display

import android.os.Bundle
import android.view.View
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.authentication.R
import com.calberio.authentication.databinding.AuthenticationProfileFragmentBinding
import com.calberio.authentication.ui.common.AuthenticationBaseFragment
import com.calberio.model.authentication.data.profile.ProfileCard
import com.calberio.sdk.tools.setBottomScrollingInsets
import org.koin.androidx.viewmodel.ext.android.getViewModel

class UserProfileFragment : AuthenticationBaseFragment<AuthenticationProfileFragmentBinding, UserProfileViewModel>(R.layout.authentication_profile_fragment, true) {

    /**
     * Lateinit, so it must be assigned in onViewCreated before the card observer receives any
     * list.
     */
    private lateinit var adapter: AsyncListDifferDelegationAdapter<ProfileCard>

    // Shared with the parent fragment
    override val viewModel: UserProfileViewModel by lazy {
        // requireParentFragment throws if this fragment is not nested in another fragment.
        requireParentFragment().getViewModel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.rootScrollView.setBottomScrollingInsets()

        // The view model gets this fragment when it builds the delegates, and the list becomes the
        // adapter's varargs.
        adapter = profileCardAdapter(*viewModel.getProfileDelegates(this).toTypedArray())

        binding.profileCardsRecycler.adapter = adapter

        // Asked for on every view creation, so the cards load again after the view is rebuilt.
        viewModel.getProfileCards()
    }

    override fun UserProfileViewModel.registerUI() {
        viewModel.profileCards.observe(viewLifecycleOwner) { cards ->
            adapter.items = cards
        }
    }
}
