/*
 * Drives a phone-number change: setPhone fills the form, requestCode sends an SMS validation code
 * (or, when the validation_mode resource is not PHONE and no number is entered, saves the profile
 * directly), validate confirms the typed code and then updateProfile saves the number. Every
 * request runs through viewModelScope.task with the shared _loading flag, and outcomes surface as
 * codeSentEvent and phoneValidatedEvent. The phone property reads the form on each access, so
 * every call sends whatever is typed at that moment.
 */
package com.calberio.authentication.ui.profile.phone

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.authentication.R
import com.calberio.authentication.domain.profile.ChangePhoneUseCase
import com.calberio.authentication.domain.profile.GetUserUseCase
import com.calberio.authentication.domain.register.ConfirmValidationCodeUseCase
import com.calberio.authentication.domain.register.SendValidationCodeUseCase
import com.calberio.authentication.ui.common.BaseViewModel
import com.calberio.core.util.coroutines.task
import com.calberio.core.utilities.result.getOrNull
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.sdk.result.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * [UpdatePhoneViewModel]
 *
 * Update the phone part of the user profile
 *
 * Extends [BaseViewModel]
 *
 * @param publicProfile allows quick access to profile data such as phone number
 * @param sendValidation Phone validation use case to send request and receive validation code by SMS
 * @param validateCode Code verification use case
 * @param updateProfile Phone update use case
 * @param resources [Resources] object for string lookup
 */
class UpdatePhoneViewModel(
    private val publicProfile: GetUserUseCase,
    private val sendValidation: SendValidationCodeUseCase,
    private val validateCode: ConfirmValidationCodeUseCase,
    private val updateProfile: ChangePhoneUseCase,
    private val resources: Resources
): BaseViewModel() {

    /**
     * Epoch milliseconds of the last code request; 0 means no pending wait, so the first request
     * always passes the throttle.
     */
    private var lastSentCodeAt: Long = 0

    private val _codeSentEvent = MutableLiveData<Event<Unit>>()
    val codeSentEvent: LiveData<Event<Unit>> get() = _codeSentEvent

    private val _phoneValidatedEvent = MutableLiveData<Event<Unit>>()
    val phoneValidatedEvent: LiveData<Event<Unit>> get() = _phoneValidatedEvent

    val form = ChangePhoneForm()

    /**
     * Defines a grace period to resend a code
     *
     * see [requestCode]
     */
    private val waitAtLeast = 30000 // 30s in ms

    /**
     * Requests a verification code
     */
    fun requestCode() {
        // Without phone validation an empty number is saved directly, skipping both the code step
        // and the throttle below.
        if(resources.getString(R.string.validation_mode) != "PHONE"
            && form.toRequest().phone.isEmpty()) return updateProfile()

        // Throttle example: with a code sent at 100000 ms, a request at 120000 ms returns because
        // 120000 < 130000; from 130000 ms on it goes through.
        if ((System.currentTimeMillis()) < lastSentCodeAt + waitAtLeast) return

        form.setStep(ChangePhoneStep.VALIDATE)
        if (!form.validate()) return
        lastSentCodeAt = System.currentTimeMillis()

        viewModelScope.task(loading = _loading) {
            request { sendValidation(phone) }
            success { _codeSentEvent.value = Event(Unit) }
            // Resetting to 0 lets the user retry at once after a failed send instead of waiting
            // out the 30 s.
            error { lastSentCodeAt = 0 }
        }
    }

    /**
     * Checks the phone validation code
     *
     */
    fun validate() {

        if (!form.validate()) return

        viewModelScope.task(loading = _loading) {
            request { validateCode(phone, form.toRequest().code) }
            // A confirmed code leads straight to saving the number; phoneValidatedEvent fires only
            // once that save succeeds.
            success { updateProfile() }
            error { }
        }
    }

    /**
     * Updates profile
     */
    private fun updateProfile() {
        viewModelScope.task(loading = _loading) {
            request { updateProfile.invoke(phone) }
            success { _phoneValidatedEvent.value = Event(Unit) }
            error { }
        }
    }

    /**
     * Defines initial step
     *
     * @param step [ChangePhoneStep] Current validation step
     */
    fun setStep(step: ChangePhoneStep) {
        form.setStep(step)
    }

    /**
     * Sets the phone number, or loads it from the user profile when none is given
     */
    fun setPhone(number: String?) {
        when {
            // A given number, even an empty one, is used as is; only null triggers loading from
            // the profile.
            number != null -> form.phone.setData(number)
            else -> viewModelScope.launch(Dispatchers.IO) {
                // Any failure, including a result that is not UserInfo.Default and so fails the
                // cast, is swallowed and leaves the form unchanged.
                runCatching {
                    val result = publicProfile(false)
                    (result.getOrNull() as UserInfo.Default?)?.phone?.let { form.phone.setData(it) }
                }
            }
        }
    }

    /**
     * Phone number currently entered in the form
     */
    val phone: String
        get() = form.toRequest().phone
}
