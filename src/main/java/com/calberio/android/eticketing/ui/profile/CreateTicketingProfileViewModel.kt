/*
 * Holds the ticketing profile form: five text fields and the birth date, filled from the profile
 * when it is updated. The form may be sent once both names are given, the e-mail (when given) is
 * a valid address and, to associate a support, its number is given. Sending creates, associates
 * or updates the profile as the screen's mode says; a success is told once through `saved`, a
 * refusal of the service is shown as its text.
 */
package com.calberio.android.eticketing.ui.profile

import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.profile.TicketingProfileChooseItem
import com.calberio.android.eticketing.domain.profile.AssociateTicketingProfileUseCase
import com.calberio.android.eticketing.domain.profile.CreateTicketingProfileUseCase
import com.calberio.android.eticketing.domain.profile.UpdateTicketingProfileUseCase
import com.calberio.android.eticketing.request.TicketingProfileRequest
import com.calberio.android.eticketing.ui.profile.CreateTicketingProfileFragment.Companion.CreateProfileMode
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.result.Event
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Every change to the form goes through check before it is published to state. So canSend, which
 * send reads first, always reflects the current values and the current mode.
 */
class CreateTicketingProfileViewModel(
    private val createTicketingProfileUseCase: CreateTicketingProfileUseCase,
    private val associateTicketingProfileUseCase: AssociateTicketingProfileUseCase,
    private val updateTicketingProfileUseCase: UpdateTicketingProfileUseCase,
) : ViewModel() {

    /**
     * BIRTHDATE never gets an entry in values. updateField routes it to FormState.birthdate, and
     * the other five fields are kept as text in values.
     */
    enum class FormFields { FIRST_NAME, LAST_NAME, EMAIL, PHONE, SUPPORT_ID, BIRTHDATE }

    /**
     * values holds only the fields set so far, and a missing key reads as empty text. emailError
     * is a string resource id, or null when the e-mail is empty or valid.
     */
    data class FormState(
        val values: Map<FormFields, String> = emptyMap(),
        val birthdate: Date? = null,
        val emailError: Int? = null,
        val canSend: Boolean = false,
        val loading: Boolean = false,
        val serverError: String? = null,
    )

    /**
     * check reads mode, so mode must be set (by start) before check runs. Otherwise an ASSOCIATE
     * form would be validated as CREATE, without requiring a support number.
     */
    private var mode: CreateProfileMode = CreateProfileMode.CREATE
    private var profileId: Long? = null

    private val _state = MutableStateFlow(FormState())
    val state: StateFlow<FormState> = _state.asStateFlow()

    val saved = MutableLiveData<Event<Unit>>()

    /** Sets the mode once; an update starts from the profile's own values. */
    fun start(mode: CreateProfileMode, profile: TicketingProfileChooseItem?) {
        this.mode = mode
        profileId = profile?.id
        // Profile values are copied only into an empty form, so calling start again keeps what the
        // user has typed.
        if (profile != null && _state.value.values.isEmpty()) {
            val values = mapOf(
                FormFields.FIRST_NAME to profile.firstName,
                FormFields.LAST_NAME to profile.lastName,
                FormFields.EMAIL to profile.email.orEmpty(),
                FormFields.PHONE to profile.phone.orEmpty(),
                FormFields.SUPPORT_ID to profile.supportId,
            )
            _state.value = check(FormState(values = values, birthdate = profile.birthdate))
        } else {
            // The existing values are re-checked because the new mode may change supportOk.
            _state.value = check(_state.value)
        }
    }

    /**
     * For every field but BIRTHDATE the date argument is ignored and null text is stored as "".
     * Any edit clears the last server error.
     */
    fun updateField(field: FormFields, text: String?, date: Date?) {
        val current = _state.value
        _state.value = check(
            if (field == FormFields.BIRTHDATE) current.copy(birthdate = date, serverError = null)
            else current.copy(values = current.values + (field to text.orEmpty()), serverError = null)
        )
    }

    private fun check(state: FormState): FormState {
        val email = state.values[FormFields.EMAIL].orEmpty().trim()
        val emailOk = email.isEmpty() || Patterns.EMAIL_ADDRESS.matcher(email).matches()
        val namesOk = !state.values[FormFields.FIRST_NAME].isNullOrBlank() && !state.values[FormFields.LAST_NAME].isNullOrBlank()
        val supportOk = mode != CreateProfileMode.ASSOCIATE || !state.values[FormFields.SUPPORT_ID].isNullOrBlank()
        return state.copy(
            emailError = if (emailOk) null else R.string.mticket_profile_invalid_email,
            canSend = namesOk && emailOk && supportOk,
        )
    }

    fun send() {
        val form = _state.value
        // Returning while loading prevents a second request for the same tap burst.
        if (!form.canSend || form.loading) return
        // The request is built from the snapshot taken here, so edits made during the call are not
        // sent. A blank e-mail or phone becomes null, and a birth date becomes text such as
        // 2001-03-09, formatted with a fixed US locale.
        val request = TicketingProfileRequest(
            firstName = form.values[FormFields.FIRST_NAME].orEmpty().trim(),
            lastName = form.values[FormFields.LAST_NAME].orEmpty().trim(),
            email = form.values[FormFields.EMAIL]?.trim()?.ifEmpty { null },
            birthdate = form.birthdate?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it) },
            phone = form.values[FormFields.PHONE]?.trim()?.ifEmpty { null },
            id = profileId,
        )
        // loading is set before launching, so a later send() returns at the guard above.
        _state.value = form.copy(loading = true, serverError = null)
        viewModelScope.launch {
            val result = when (mode) {
                CreateProfileMode.CREATE -> createTicketingProfileUseCase(request)
                CreateProfileMode.ASSOCIATE ->
                    associateTicketingProfileUseCase(form.values[FormFields.SUPPORT_ID].orEmpty().trim(), request)
                CreateProfileMode.UPDATE -> updateTicketingProfileUseCase(profileId ?: return@launch, request)
            }
            when (result) {
                is Result.Success -> {
                    // This copies the current state rather than form, so edits made while the
                    // request ran are kept.
                    _state.value = _state.value.copy(loading = false)
                    // A new Event is posted for each success, so the observer handles each save
                    // once.
                    saved.value = Event(Unit)
                }
                is Result.Error -> _state.value = _state.value.copy(loading = false, serverError = result.localizedMessage)
            }
        }
    }
}
