/*
 * Holds the state of an address-editing form and sends the edited address through
 * ChangeAddressUseCase. On creation it loads the saved address, and if that fails it prefills only
 * the user's first and last names. Form values live inside pageState, which moves between Loading,
 * Ready and Error. onFieldChanged merges each edit into that state, and confirmAddress() validates it
 * before sending. initialUserAddress keeps the loaded values apart from the edited ones, and
 * addressChangedEvent fires once after a successful save.
 */
package com.calberio.authentication.ui.profile.address

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.authentication.domain.profile.ChangeAddressUseCase
import com.calberio.authentication.domain.profile.GetAddressUseCase
import com.calberio.authentication.domain.profile.GetUserUseCase
import com.calberio.authentication.ui.common.BaseViewModel
import com.calberio.core.util.coroutines.task
import com.calberio.core.utilities.result.Result
import com.calberio.model.authentication.data.user.UserAdress
import com.calberio.sdk.result.Event
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet

internal class ChangeAddressViewModel(
    private val changeAddress: ChangeAddressUseCase,
    private val publicProfile: GetAddressUseCase,
    private val user: GetUserUseCase
) : BaseViewModel() {

    /**
     * Written only when loading or prefilling, never by onFieldChanged, so it keeps the starting
     * values while pageState holds the edits.
     */
    private val _initialUserAddress: MutableStateFlow<UserAdress> = MutableStateFlow(value = UserAdress())
    val initialUserAddress: StateFlow<UserAdress> get() = _initialUserAddress

    private val _pageState = MutableStateFlow<ChangeAddressPageState>(ChangeAddressPageState.Loading(UserAdress()))
    val pageState: StateFlow<ChangeAddressPageState> = _pageState

    private val _addressChangedEvent = MutableLiveData<Event<Unit>>()
    val addressChangedEvent: LiveData<Event<Unit>> get() = _addressChangedEvent

    /**
     * The address book entry to change with the Keycloak sign-in, the loaded address's (null: the
     * address is added to the book); the account's address needs none.
     */
    var addressId: Int? = null

    init {
        fetchProfile()
    }

    private fun fetchProfile() {
        _pageState.updateAndGet { it.toLoading() }
        viewModelScope.task {
            request { publicProfile(Unit) }
            success { address ->
                addressId = address.id
                _pageState.update { ChangeAddressPageState.Ready(address) }
                _initialUserAddress.update { address }
            }
            // Any failure of the address fetch falls back to name prefill; if that also fails,
            // pageState moves to the error state.
            error {
                autoFillEmptyAddress()
            }
        }
    }

    /**
     * Prefills the name fields from the user profile.
     */
    private suspend fun autoFillEmptyAddress() {
        when (val result = user(false)) {
            is Result.Success -> {
                val userInfo = result.data
                _pageState.update {
                    // Only the two names are set; every other field keeps its UserAdress default.
                    ChangeAddressPageState.Ready(UserAdress(firstname = userInfo.firstName, lastname = userInfo.lastName))
                }
                // Uses copy rather than a new object, so any other fields already in the initial
                // address are kept.
                _initialUserAddress.update { it.copy(firstname = userInfo.firstName, lastname = userInfo.lastName) }
            }
            is Result.Error -> {
                _pageState.value = _pageState.value.toError(null, emptyArray())
            }
        }
    }

    /**
     * Checks the current form values, marks every required field that is null or empty, and moves
     * the state to Error when any is missing. For example, an empty firstname and a null city give
     * missingFields [FIRSTNAME, CITY].
     */
    private fun isFormValid(): Boolean {
        val missingFields = mutableListOf<AddressFormInput>()

        // Destructuring is positional, so reordering UserAdress's properties would silently check
        // the wrong fields; the two skipped positions are never validated.
        val (firstname, lastname, _, address, _, postalCode, city, country) = _pageState.value.userAdress

        if (firstname.isNullOrEmpty()) {
            missingFields.add(AddressFormInput.FIRSTNAME)
        }
        if (lastname.isNullOrEmpty()) {
            missingFields.add(AddressFormInput.LASTNAME)
        }
        if (address.isNullOrEmpty()) {
            missingFields.add(AddressFormInput.ADDRESS)
        }
        if (postalCode.isNullOrEmpty()) {
            missingFields.add(AddressFormInput.POSTAL_CODE)
        }
        if (city.isNullOrEmpty()) {
            missingFields.add(AddressFormInput.CITY)
        }
        if (country.isNullOrEmpty()) {
            missingFields.add(AddressFormInput.COUNTRY)
        }

        if (missingFields.isNotEmpty()) {
            _pageState.value = _pageState.value.toError(null, missingFields.toTypedArray())
            return false
        } else {
            return true
        }
    }

    /**
     * Does nothing when validation fails, because isFormValid has already put the missing fields
     * into the Error state.
     */
    fun confirmAddress() {
        if (!isFormValid()) {
            return
        }
        _pageState.updateAndGet { it.toLoading() }
        viewModelScope.task(loading = _loading) {
            request {
                // The address is rebuilt from pageState when the request runs, so the edits
                // present at that moment are what gets sent.
                changeAddress(
                    id = addressId,
                    userAddress = UserAdress(
                        firstname = _pageState.value.userAdress.firstname,
                        lastname = _pageState.value.userAdress.lastname,
                        address = _pageState.value.userAdress.address,
                        detail = _pageState.value.userAdress.detail,
                        postalCode = _pageState.value.userAdress.postalCode,
                        city = _pageState.value.userAdress.city,
                        country = _pageState.value.userAdress.country
                    )
                )
            }
            success {
                // Success returns the form to loading and emits a single event rather than a Ready
                // state.
                _pageState.updateAndGet { it.toLoading() }
                _addressChangedEvent.value = Event(Unit)
            }
            error {
                // A failed save becomes an Error with no missing fields and a null error.
                _pageState.value = _pageState.value.toError(null, emptyArray())
            }
        }
    }

    /**
     * A null argument means "leave unchanged", so this method cannot clear a field to null, though
     * an empty string can be set. input names the missing-field marker to remove. For example, in
     * Error with [FIRSTNAME, CITY], calling it with city set to a new value and input = CITY
     * leaves Error with [FIRSTNAME].
     */
    fun onFieldChanged(
        firstname: String? = null,
        lastname: String? = null,
        address: String? = null,
        postalCode: String? = null,
        city: String? = null,
        country: String? = null,
        details: String? = null,
        input: AddressFormInput
    ) {
        _pageState.update { currentState ->
            when (currentState) {
                is ChangeAddressPageState.Error -> {
                    // The state stays Error and keeps its error even after the last missing field
                    // is cleared; only Loading or Ready input turns into Ready.
                    ChangeAddressPageState.Error(
                        missingFields = currentState.missingFields.filter { it != input }.toTypedArray(),
                        userAdress = currentState.userAdress.copy(
                            firstname = firstname ?: currentState.userAdress.firstname,
                            lastname = lastname ?: currentState.userAdress.lastname,
                            address = address ?: currentState.userAdress.address,
                            postalCode = postalCode ?: currentState.userAdress.postalCode,
                            city = city ?: currentState.userAdress.city,
                            country = country ?: currentState.userAdress.country,
                            detail = details ?: currentState.userAdress.detail
                        ),
                        error = currentState.error
                    )
                }
                else -> {
                    ChangeAddressPageState.Ready(
                        userAdress = currentState.userAdress.copy(
                            firstname = firstname ?: currentState.userAdress.firstname,
                            lastname = lastname ?: currentState.userAdress.lastname,
                            address = address ?: currentState.userAdress.address,
                            postalCode = postalCode ?: currentState.userAdress.postalCode,
                            city = city ?: currentState.userAdress.city,
                            country = country ?: currentState.userAdress.country,
                            detail = details ?: currentState.userAdress.detail
                        )
                    )
                }
            }
        }
    }
}
