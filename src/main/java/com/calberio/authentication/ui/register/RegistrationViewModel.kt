/*
 * Drives a multi-step account registration screen: next() checks the current step's form data,
 * then sends a validation code, confirms the entered code, submits the registration, or simply
 * advances. The position in the flow is the private index into steps, which come through the
 * delegated RegistrationFlowDelegate, and initIndex sets it before next() is used. Each network
 * step runs through viewModelScope.task with request, success and error blocks, maps server error
 * types to string resources, and on success advances via showNext or emits FINISH. Screens observe
 * nextFlowEvent, wrapped in Event, to learn which step to show and any message to display.
 */
package com.calberio.authentication.ui.register

import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.calberio.authentication.R
import com.calberio.authentication.data.register.profile.AdditionalUserFields
import com.calberio.authentication.domain.register.ConfirmValidationCodeUseCase
import com.calberio.authentication.domain.register.RegisterCredentialsUseCase
import com.calberio.authentication.domain.register.SendValidationCodeUseCase
import com.calberio.authentication.ui.common.BaseViewModel
import com.calberio.authentication.ui.common.views.RegistrationMessage
import com.calberio.authentication.ui.common.views.ValidationMode
import com.calberio.core.util.configuration.LocaleHelper
import com.calberio.core.util.coroutines.task
import com.calberio.log.Timber
import com.calberio.model.authentication.data.RegisterUser
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.sharedextensions.getSafeString
import com.`is`.android.sharedextensions.setNullIfBlank
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Three use cases cover sending, confirming and registering; networkManager supplies the network
 * id for the legal links, and tagManager records an analytics event at each confirmed step.
 */
class RegistrationViewModel constructor(
        private val context: Context,
        private val delegate: RegistrationFlowDelegate,
        private val sendValidation: SendValidationCodeUseCase,
        private val validateCode: ConfirmValidationCodeUseCase,
        private val register: RegisterCredentialsUseCase,
        private val networkManager: AppNetworkManager,
        private val tagManager: SDKTagManager
) : BaseViewModel(), RegistrationFlowDelegate by delegate {

    /**
     * Set by the screen when the terms are accepted; unlike the privacy and age flags it always
     * starts false, so PROFILE always needs an explicit acceptance.
     */
    var hasAcceptCGU = false
    /**
     * valueOf throws if the configured string is not an exact ValidationMode name, so a bad
     * resource makes construction fail.
     */
    val mode: ValidationMode = ValidationMode.valueOf(context.resources.getString(R.string.validation_mode))

    // Unknown field names are logged and skipped
    val additionalFields: List<AdditionalUserFields> =
            context.resources.getTextArray(R.array.registration_fields).mapNotNull {
                // mapNotNull drops every entry the catch turns into null, so the list keeps the
                // resource order minus the names that are not enum constants.
                try {
                    AdditionalUserFields.valueOf(it.toString())
                } catch (e: Exception) {
                    Timber.parser(CharSequence::class.simpleName ?: "Unknown", it, Exception(e))
                    null
                }
            }

    /**
     * Parsed the same way as additionalFields, but this list goes to the form and decides which
     * fields validation demands.
     */
    val requiredFields: List<AdditionalUserFields> =
            context.resources.getTextArray(R.array.required_registration_fields).mapNotNull {
                try {
                    AdditionalUserFields.valueOf(it.toString())
                } catch (e: Exception) {
                    Timber.parser(CharSequence::class.simpleName ?: "Unknown", it, Exception(e))
                    null
                }
            }

    /**
     * Must stay below requiredFields: property initializers run top to bottom, so moving this line
     * up would pass a list that is not yet initialized.
     */
    val form = RegisterUserForm(mode, context.resources, requiredFields)
    /**
     * Inverted so that when the feature is configured off, the check counts as already satisfied;
     * for example has_privacy false gives hasAcceptedPrivacy true, and PROFILE is not blocked by
     * it.
     */
    var hasAcceptedPrivacy = !context.resources.getBoolean(com.calberio.core.R.bool.has_privacy)
    var hasConfirmedAge = !context.resources.getBoolean(com.`is`.android.R.bool.has_age_verification_on_register)

    /**
     * initIndex falls back to 0 for an unknown step and showNext never moves past the last
     * position.
     */
    private var index = 0

    private val _nextFlowEvent = MutableLiveData<Event<Pair<RegistrationStep, RegistrationMessage?>>>()

    val nextFlowEvent: LiveData<Event<Pair<RegistrationStep, RegistrationMessage?>>>
        get() = _nextFlowEvent

    /**
     * The error is cleared first so a stale message does not remain; if form.validate rejects the
     * current step nothing else happens and index stays put. Steps without a network call advance
     * at once through showNext.
     */
    fun next() {
        hideError()
        val current = steps[index]
        if (!form.validate(current)) {
            return
        }

        when (current) {
            RegistrationStep.VALIDATE -> {
                tagManager.track(Events.CREATE_ACCOUNT_CONFIRM.value) {
                    mixpanel {
                    }
                }
                requestValidationCode()
            }
            RegistrationStep.CODE -> {
                tagManager.track(Events.CREATE_ACCOUNT_CODE.value) {
                    mixpanel {
                    }
                }
                validate()
            }
            RegistrationStep.PROFILE -> {
                // All three consents must be true; any false one leaves the user on PROFILE with
                // the CGU error instead of registering.
                if (hasAcceptedPrivacy && hasConfirmedAge && hasAcceptCGU) {
                    tagManager.track(Events.CREATE_ACCOUNT_INFOS.value) {
                        mixpanel {
                        }
                    }
                    doRegister()
                } else
                    setError(com.calberio.core.R.string.errorcgu)
            }
            else -> showNext()
        }
    }

    /**
     * Passes moveToNext false, so after a successful resend the user stays on the current step.
     */
    fun resendCode() {
        requestValidationCode(false)
    }

    /**
     * Loading and error are reset so a returning screen shows no leftover state; a step not found
     * in steps gives -1, which falls back to the first step.
     */
    fun initIndex(step: RegistrationStep) {
        _loading.value = false
        hideError()
        index = steps.indexOf(step)
        if (index == -1)
            index = 0
    }

    /**
     * Prefills the form from an existing user; a null argument changes nothing and returns null. A
     * null phone becomes an empty string, which doRegister later sends as null.
     */
    fun initRegisterUserData(registerUser: RegisterUser?) = registerUser?.run {
        form.email.data = email
        form.firstName.data = firstName
        form.lastName.data = lastName
        form.phone.data = phone ?: ""
        form.password.data = password
    }

    /**
     * At the last step this does nothing and emits no event; otherwise, for example with four
     * steps at index 1, it moves to 2 and emits steps[2] paired with the message.
     */
    private fun showNext(message: RegistrationMessage? = null) {
        if (index < steps.size - 1) {
            index += 1
            _nextFlowEvent.value = Event(steps[index] to message)
        }
    }

    /**
     * Only the contact matching mode is sent and the other is nulled by takeIf, so in PHONE mode
     * email is null. On success it advances only when moveToNext is true; known error types get
     * specific messages and anything else the generic error.
     */
    private fun requestValidationCode(moveToNext: Boolean = true) {
        val message = when (mode) {
            ValidationMode.EMAIL -> com.calberio.core.R.string.sending_email_code
            ValidationMode.PHONE -> com.calberio.core.R.string.sending_sms_code
        }
        setIsWorking(message)

        viewModelScope.task(loading = _loading) {
            request {
                sendValidation(
                        email = form.email.data.takeIf { mode == ValidationMode.EMAIL },
                        phone = form.phone.data.takeIf { mode == ValidationMode.PHONE }
                )
            }
            success {
                if (moveToNext)
                    showNext()
            }
            error {
                when (it.type) {
                    "EMAIL_ALREADY_USED" -> setError(com.calberio.core.R.string.user_email_validation_error)
                    "PHONE_ALREADY_USED" -> setError(com.calberio.core.R.string.user_phone_validation_phone_already_used)
                    "PHONE_INVALID" -> setError(com.calberio.core.R.string.user_phone_validation_phone_error)
                    else -> setError(R.string.authentication_generic_error)
                }

            }
        }
    }

    /**
     * Checks form.code against the same contact chosen by mode; success advances, INVALID_CODE
     * shows its own message, and every other error calls setError with no argument.
     */
    private fun validate() {
        setIsWorking(com.calberio.core.R.string.process_check_code)

        viewModelScope.task(loading = _loading) {
            request {
                validateCode(
                        email = form.email.data.takeIf { mode == ValidationMode.EMAIL },
                        phone = form.phone.data.takeIf { mode == ValidationMode.PHONE },
                        code = form.code.data
                )
            }
            success {
                showNext()
            }
            error {
                when (it.type) {
                    "INVALID_CODE" -> setError(com.calberio.core.R.string.invalid_code)
                    else -> setError()
                }
            }
        }
    }

    /**
     * Phone is sent only when non-empty and birthdate only when set, formatted as day-month-year.
     * The login_provider string, with blank treated as null, fills both provider arguments.
     */
    private fun doRegister() {
        setIsWorking(com.calberio.core.R.string.attempt_register)

        viewModelScope.task(loading = _loading) {
            request {
                val provider = context.resources.getSafeString(R.string.login_provider)?.setNullIfBlank()
                register(
                        form.email.data,
                        form.phone.data.takeIf { it.isNotEmpty() },
                        form.firstName.data,
                        form.lastName.data,
                        form.password.data,
                        form.birthdate.date?.let {
                            with(LocaleHelper) { it.attemptFormat(
                                    SimpleDateFormat("dd-MM-yyyy", LocaleHelper.getCurrentLocale(context)),
                                    Locale.FRANCE
                            ) }
                        },
                        provider,
                        provider,
                        null
                )
            }
            success {
                tagManager.track(Events.CREATE_ACCOUNT_DONE.value) {
                    mixpanel {
                    }
                }
                // Emits FINISH directly rather than advancing through showNext, so this result
                // does not depend on index or on FINISH's position in steps.
                _nextFlowEvent.postValue(Event(RegistrationStep.FINISH to null))
            }
            error {
                handleErrorMessage(it.type)
            }
        }
    }

    /**
     * Covers more error types than the send-code mapping, including EMAIL_INVALID and
     * INVALID_CODE; a null or unknown type gets the generic error.
     */
    private fun handleErrorMessage(type: String?) =
            when (type) {
                "EMAIL_INVALID" -> setError(com.calberio.core.R.string.error_invalid_email)
                "PHONE_INVALID" -> setError(com.calberio.core.R.string.user_phone_validation_phone_error)
                "EMAIL_ALREADY_USED" -> setError(com.calberio.core.R.string.user_email_validation_error)
                "PHONE_ALREADY_USED" -> setError(com.calberio.core.R.string.user_phone_validation_phone_already_used)
                "INVALID_CODE" -> setError(com.calberio.core.R.string.invalid_code)
                else -> setError(R.string.authentication_generic_error)
            }

    fun updateBirthdate(time: Date) {
        form.birthdate.date = time
    }

    /**
     * The label reads register only on the final position; every earlier step reads next.
     */
    fun getButtonText(): Int =
            if (index == steps.size - 1) com.calberio.core.R.string.register else com.calberio.core.R.string.next

    /**
     * The final-position check comes first, so whichever step is last gets the finish description
     * regardless of its own mapping.
     */
    @StringRes
    fun getButtonContentDescription(): Int =
            if (index == steps.size - 1) R.string.register_bt_next_description_step_finish
            else when (steps[index]) {
                RegistrationStep.VALIDATE -> R.string.register_bt_next_description_step_validation
                RegistrationStep.CODE -> R.string.register_bt_next_description_step_code
                RegistrationStep.PROFILE -> R.string.register_bt_next_description_step_profile
                RegistrationStep.CREDENTIALS -> R.string.register_bt_next_description_step_credentials
                RegistrationStep.PHOTO -> R.string.register_bt_next_description_step_photo
                RegistrationStep.FINISH -> R.string.register_bt_next_description_step_finish
            }

    /**
     * Passes the link resource, the current network id, the resources and the default shared
     * preferences to LocaleHelper; getPrivacyUrl does the same with privacy_link.
     */
    fun getCguUrl() = LocaleHelper.formatLinkWithNetworkIdAndLang(
            com.calberio.core.R.string.url_disclamer,
            networkManager.id,
            context.resources,
            PreferenceManager.getDefaultSharedPreferences(context)
    )

    fun getPrivacyUrl() = LocaleHelper.formatLinkWithNetworkIdAndLang(
            R.string.privacy_link,
            networkManager.id,
            context.resources,
            PreferenceManager.getDefaultSharedPreferences(context)
    )
}
