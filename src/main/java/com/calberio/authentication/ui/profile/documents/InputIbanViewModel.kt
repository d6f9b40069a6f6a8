/*
 * Holds the draft Iban being entered and decides when it is complete enough to send. Each update
 * method replaces the draft with a copy changed in one field and then calls validate, which
 * publishes an Event saying whether the confirm button should be enabled. sendIban runs
 * SendIbanUseCase in viewModelScope, updating loading while it runs, then publishing savedIban on
 * success or error on failure.
 */
package com.calberio.authentication.ui.profile.documents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.util.coroutines.task
import com.calberio.feature.interop.payment.SendIbanUseCase
import com.calberio.model.payment.Iban
import com.calberio.model.payment.PaymentDocumentStatus
import com.calberio.sdk.result.Event
import java.util.Locale

class InputIbanViewModel(private val sendIbanUseCase: SendIbanUseCase) : ViewModel() {

    /**
     * Starts as a placeholder with status EMPTY. The shown code never assigns null, so every copy
     * below takes effect.
     */
    private var iban: Iban? = Iban("", status = PaymentDocumentStatus.EMPTY)

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _enableValidation = MutableLiveData<Event<Boolean>>()
    val enableValidation = _enableValidation as LiveData<Event<Boolean>>

    private val _savedIban = MutableLiveData<Event<Unit>>()
    val savedIban = _savedIban as LiveData<Event<Unit>>

    private val _error = MutableLiveData<Event<Unit>>()
    val error = _error as LiveData<Event<Unit>>

    fun validate() {
        iban?.let {
            // Valid only when all five fields are non-null and non-blank. For example, an address
            // of "  " gives false even if every other field is filled.
            val valid = arrayOf(
                it.iban,
                it.address,
                it.postCode,
                it.city,
                it.countryCode
            ).none { field ->
                field.isNullOrBlank()
            }
            _enableValidation.value = Event(valid)
        } ?: run { _enableValidation.value = Event(false) }
    }

    fun updateIban(iban: String) {
        this@InputIbanViewModel.iban = this@InputIbanViewModel.iban?.copy(iban = iban)
        validate()
    }

    fun updateAddress(address: String) {
        this@InputIbanViewModel.iban = this@InputIbanViewModel.iban?.copy(address = address)
        validate()
    }

    fun updatePostCode(postCode: String) {
        this@InputIbanViewModel.iban = this@InputIbanViewModel.iban?.copy(postCode = postCode)
        validate()
    }

    fun updateCity(city: String) {
        this@InputIbanViewModel.iban = this@InputIbanViewModel.iban?.copy(city = city)
        validate()
    }

    /**
     * The name from the picker is mapped to an ISO code. If nothing matches, the countryCode is
     * cleared, yet validate still runs.
     */
    fun updateCountry(country: String) {
        this@InputIbanViewModel.iban =
            this@InputIbanViewModel.iban?.copy(countryCode = getCountryCode(country) ?: "")
        validate()
    }

    /**
     * Scans every ISO country code and compares the name in the default locale, returning the
     * first match or null when none matches. For example, a name with no matching Locale("", iso)
     * returns null.
     */
    private fun getCountryCode(countryName: String): String? {
        for (iso in Locale.getISOCountries()) {
            val l = Locale("", iso)
            if (l.displayCountry == countryName) {
                return iso
            }
        }
        return null
    }

    fun sendIban() {
        // Sends a snapshot of the current draft. Later edits replace the property with a new copy
        // and do not change this request.
        iban?.let { iban ->
            viewModelScope.task(
                loading = _loading
            ) {
                request {
                    sendIbanUseCase(iban)
                }
                success {
                    _savedIban.value = Event(it)
                }
                error {
                    _error.value = Event(Unit)
                }
            }
        }
    }
}
