/*
 * The ticketing profile form, in one of three modes given as argument: create a profile, associate
 * a travel support (its number is asked too) or update a profile (its values filled in). Each text
 * field and the birth date picker feed the view model; the button, labelled by the mode, sends the
 * form and the screen closes once the profile is saved.
 */
package com.calberio.android.eticketing.ui.profile

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.profile.TicketingProfileChooseItem
import com.calberio.android.eticketing.ui.profile.CreateTicketingProfileViewModel.FormFields
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.sdk.result.observeEvent
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * One form serves three modes. The mode and any profile to edit come only from the arguments built
 * by newInstance, and the view model holds the field values, errors and sending state shown here.
 */
class CreateTicketingProfileFragment : ComposeFragment(titleRes = R.string.mticket_profile_create_title) {

    private val viewModel: CreateTicketingProfileViewModel by viewModel()

    /**
     * Read from the arguments on each access and defaulting to CREATE; a name that is not a mode
     * makes valueOf throw.
     */
    val mode: CreateProfileMode
        get() = CreateProfileMode.valueOf(requireArguments().getString(ARG_MODE, CreateProfileMode.CREATE.name))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, before the view exists, so the view model knows the mode and
        // starting profile before the first composition. It runs again, with the same arguments,
        // whenever the fragment is created anew.
        viewModel.start(mode, profileFromArguments())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen closes only when the view model emits its saved event.
        viewModel.saved.observeEvent(viewLifecycleOwner) { findNavController().popBack() }
    }

    @Composable
    override fun SetContent() {
        val state by viewModel.state.collectAsState()
        val focusManager = LocalFocusManager.current
        val update: (FormFields, String?, Date?) -> Unit = viewModel::updateField
        // listOfNotNull drops the support-id entry unless the mode is ASSOCIATE, so that field
        // appears only when associating a support. Each entry pairs a field with its label and the
        // updater that passes typed text on to updateField.
        val textFields = listOfNotNull(
            Triple(FormFields.FIRST_NAME, R.string.mticket_profile_first_name, FieldTextUpdater(update, FormFields.FIRST_NAME)),
            Triple(FormFields.LAST_NAME, R.string.mticket_profile_last_name, FieldTextUpdater(update, FormFields.LAST_NAME)),
            Triple(FormFields.EMAIL, R.string.mticket_profile_email, FieldTextUpdater(update, FormFields.EMAIL)),
            Triple(FormFields.PHONE, R.string.mticket_profile_phone, FieldTextUpdater(update, FormFields.PHONE)),
            Triple(FormFields.SUPPORT_ID, R.string.mticket_profile_support_id, FieldTextUpdater(update, FormFields.SUPPORT_ID))
                .takeIf { mode == CreateProfileMode.ASSOCIATE },
        )
        // The birth date is not a text field, and its updater also receives the focus manager.
        val onDate = FieldDateUpdater(focusManager, update, FormFields.BIRTHDATE)
        LazyColumn(modifier = Modifier.fillMaxSize().padding(16.dp)) {
            textFields.forEach { (field, label, onChange) ->
                item {
                    Column {
                        // Values come from the state's map and are empty when a field has no value
                        // yet; only the email field can show an error.
                        OutlinedTextField(
                            value = state.values[field].orEmpty(),
                            onValueChange = { onChange(it) },
                            label = { Text(stringResource(label)) },
                            isError = field == FormFields.EMAIL && state.emailError != null,
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth(),
                        )
                        if (field == FormFields.EMAIL) {
                            state.emailError?.let {
                                Text(stringResource(it), color = MaterialTheme.colors.error, style = MaterialTheme.typography.caption)
                            }
                        }
                    }
                }
            }
            // The button shows the chosen birth date in the locale's medium format, or the
            // placeholder label when none is set.
            item {
                OutlinedButton(onClick = { pickDate(state.birthdate, onDate) }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                    Text(
                        state.birthdate?.let { DateFormat.getDateInstance(DateFormat.MEDIUM).format(it) }
                            ?: stringResource(R.string.mticket_profile_birthdate)
                    )
                }
            }
            state.serverError?.let { message ->
                item { Text(message, color = MaterialTheme.colors.error, modifier = Modifier.padding(top = 8.dp)) }
            }
            item {
                // The send button is enabled only when the form can be sent and nothing is in
                // flight, which keeps a second tap from sending twice while loading.
                CreateButtonItem(this@CreateTicketingProfileFragment, viewModel::send, state.canSend && !state.loading, state.loading)(this)
            }
        }
    }

    /**
     * The dialog opens on the current birth date, or on today when there is none. The calendar is
     * cleared before the date is set, so the result is midnight local time. Picking 5 March gives
     * set(year, 2, 5), because the month is zero-based on both sides, at 00:00:00.000.
     */
    private fun pickDate(current: Date?, onDate: (Date) -> Unit) {
        val calendar = Calendar.getInstance().apply { current?.let { time = it } }
        DatePickerDialog(requireContext(), { _, year, month, day ->
            onDate(Calendar.getInstance().apply { clear(); set(year, month, day) }.time)
        }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
    }

    /**
     * A profile is rebuilt only when ARG_ID was stored, which happens only when newInstance got
     * one. A missing birthdate reads as the -1 default and becomes null, and the profile is always
     * marked editable and unchecked.
     */
    private fun profileFromArguments(): TicketingProfileChooseItem? {
        val args = requireArguments()
        if (!args.containsKey(ARG_ID)) return null
        return TicketingProfileChooseItem(
            id = args.getLong(ARG_ID),
            supportId = args.getString(ARG_SUPPORT).orEmpty(),
            firstName = args.getString(ARG_FIRST_NAME).orEmpty(),
            lastName = args.getString(ARG_LAST_NAME).orEmpty(),
            email = args.getString(ARG_EMAIL),
            birthdate = args.getLong(ARG_BIRTHDATE, -1L).takeIf { it >= 0 }?.let(::Date),
            phone = args.getString(ARG_PHONE),
            isEditable = true,
            checked = false,
        )
    }

    companion object {
        /**
         * The mode travels as its name string and is read back by the mode getter.
         */
        enum class CreateProfileMode { CREATE, ASSOCIATE, UPDATE }

        private const val ARG_MODE = "mode"
        private const val ARG_ID = "profileId"
        private const val ARG_SUPPORT = "supportId"
        private const val ARG_FIRST_NAME = "firstName"
        private const val ARG_LAST_NAME = "lastName"
        private const val ARG_EMAIL = "email"
        private const val ARG_PHONE = "phone"
        private const val ARG_BIRTHDATE = "birthdate"

        /**
         * The profile is flattened into separate keys, which profileFromArguments reads back. The
         * birthdate is stored only when present, which pairs with that function's -1 default.
         */
        fun newInstance(mode: CreateProfileMode, profile: TicketingProfileChooseItem? = null) =
            CreateTicketingProfileFragment().apply {
                arguments = bundleOf(ARG_MODE to mode.name).apply {
                    profile?.let {
                        putLong(ARG_ID, it.id)
                        putString(ARG_SUPPORT, it.supportId)
                        putString(ARG_FIRST_NAME, it.firstName)
                        putString(ARG_LAST_NAME, it.lastName)
                        putString(ARG_EMAIL, it.email)
                        putString(ARG_PHONE, it.phone)
                        it.birthdate?.let { date -> putLong(ARG_BIRTHDATE, date.time) }
                    }
                }
            }
    }
}
