/*
 * Lists the account's ticketing profiles as cards with a radio; tapping one makes it the wallet's
 * profile and the screen closes once it is saved. A message (not signed in, service down) shows
 * above the list, with its action. When editing is available (the argument) an
 * editable profile shows its edit button, which opens the form in update mode; the add button
 * opens the form to create a profile. The list is read again when the screen comes back.
 */
package com.calberio.android.eticketing.ui.profile

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.components.MTicketError
import com.calberio.android.eticketing.components.ProfileCard
import com.calberio.android.eticketing.ui.common.EticketMessage
import com.calberio.android.eticketing.ui.profile.CreateTicketingProfileFragment.Companion.CreateProfileMode
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.design.compose.util.primaryAction
import com.calberio.sdk.result.observeEvent
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChooseTicketingProfileFragment : ComposeFragment(titleRes = R.string.mticket_profile_choose_title) {

    private val viewModel: ChooseTicketingProfileViewModel by viewModel()

    private val editAvailable: Boolean
        get() = arguments?.getBoolean(ARG_EDIT_AVAILABLE, true) ?: true

    /** The full-screen message of the base view model (service down, not connected). */
    private val serviceError = mutableStateOf<EticketMessage?>(null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.error.observe(viewLifecycleOwner) { serviceError.value = it }
        viewModel.profileSelected.observeEvent(viewLifecycleOwner) { findNavController().popBack() }
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.isUp()) viewModel.loadProfiles(refreshing = true)
    }

    @Composable
    override fun SetContent() {
        val state by viewModel.state.collectAsState()
        Column(modifier = Modifier.fillMaxSize().padding(vertical = 8.dp)) {
            if (state.loading) CircularProgressIndicator(modifier = Modifier.padding(16.dp))
            (state.error ?: serviceError.value)?.let { MTicketError(error = it) }
            state.profiles.forEach { profile ->
                ProfileCard(
                    profile = profile,
                    editAvailable = editAvailable,
                    onClick = { viewModel.saveCurrentSelectedProfile(it.id) },
                    onEdit = { findNavController().navigate(CreateTicketingProfileFragment.newInstance(CreateProfileMode.UPDATE, it)) },
                )
            }
            Button(
                onClick = { findNavController().navigate(CreateTicketingProfileFragment.newInstance(CreateProfileMode.CREATE)) },
                modifier = Modifier.padding(16.dp).primaryAction(),
            ) {
                Text(stringResource(R.string.mticket_profile_add))
            }
        }
    }

    companion object {
        private const val ARG_EDIT_AVAILABLE = "editAvailable"

        fun newInstance(editAvailable: Boolean = true) = ChooseTicketingProfileFragment().apply {
            arguments = bundleOf(ARG_EDIT_AVAILABLE to editAvailable)
        }
    }
}
