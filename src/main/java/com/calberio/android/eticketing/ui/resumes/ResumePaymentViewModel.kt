/*
 * Drives the purchase summary screen: initWith loads a basket and shows its formatted total, saved
 * cards can be listed and deleted, an optional billing address is fetched, and a form-valid flag
 * is kept from that address and the accepted-conditions toggle. purchase turns the basket,
 * selected card, one-click choice, instalment choice and last known location into one request, and
 * it publishes the returned payment form as an event. Remote calls run through viewModelScope.task
 * on the shared loading flag, except the address, which has its own. Failures go to
 * processServerError with a retry that repeats the same call. initWith must run before purchase.
 */
package com.calberio.android.eticketing.ui.resumes

import android.content.res.Resources
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.EticketStatus
import com.calberio.android.eticketing.data.PaymentForm
import com.calberio.android.eticketing.data.UserStatus
import com.calberio.android.eticketing.domain.DeleteCreditCardUseCase
import com.calberio.android.eticketing.domain.GetSavedCardUseCase
import com.calberio.android.eticketing.domain.RequestPaymentUseCase
import com.calberio.android.eticketing.request.PaymentOptionRequest
import com.calberio.android.eticketing.request.PurchaseItem
import com.calberio.android.eticketing.request.PurchaseRequest
import com.calberio.android.eticketing.request.SavedCardRequest
import com.calberio.android.eticketing.ui.common.TicketingBaseViewModel
import com.calberio.android.eticketing.ui.common.TicketingStateDelegate
import com.calberio.authentication.domain.profile.GetAddressUseCase
import com.calberio.core.util.coroutines.task
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.feature.interop.data.BillingAdress
import com.calberio.feature.interop.lyra.LyraSDK
import com.calberio.sdk.result.Event
import com.calberio.sdk.tools.Formats
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The card and payment use cases are obtained through Koin's lazy inject, so they resolve on first
 * use rather than at construction.
 */
class ResumePaymentViewModel(
    stateDelegate: TicketingStateDelegate,
    private val getBillingAddress: GetAddressUseCase,
    private val resources: Resources,
    val lyraSDK: LyraSDK?,
    private val locationClient: FusedLocationClient,
) : TicketingBaseViewModel(stateDelegate), KoinComponent {

    private val getCards: GetSavedCardUseCase by inject()
    private val deleteCard: DeleteCreditCardUseCase by inject()
    private val getPaymentForm: RequestPaymentUseCase by inject()

    /**
     * Null means no saved card: purchase then sends card as null.
     */
    var selectedCard: FormCard? = null

    private var totalPrice = 0

    var items = emptyList<ResumeProductModelView>()

    /**
     * Set only by initWith, so purchase throws UninitializedPropertyAccessException if it is
     * called first.
     */
    lateinit var basket: BuyBasket

    val enableOneClick = ObservableBoolean(false)
    val acceptConditions = ObservableBoolean(false)

    private val _creditCardList = MutableLiveData<List<FormCard>>()
    val creditCardList: LiveData<List<FormCard>>
        get() = _creditCardList

    private val _paymentFormEvent = MutableLiveData<Event<PaymentForm>>()
    val paymentFormEvent: LiveData<Event<PaymentForm>>
        get() = _paymentFormEvent

    private val _billingAddress = MutableLiveData<BillingAdress>()
    val billingAddress: LiveData<BillingAdress>
        get() = _billingAddress

    private val _isFormValid = MutableLiveData<Boolean>()
    val isFormValid: LiveData<Boolean>
        get() = _isFormValid

    private val _loadingAddress = MutableLiveData<Boolean>()
    val loadingAddress: LiveData<Boolean>
        get() = _loadingAddress

    /**
     * Kept when the basket reports a blank currency.
     */
    private var currency: String = "EUR"

    var totalPriceValue = ObservableField<String>()

    init {
        initBase()
        // first form check
        checkFormStatus()
        // init form field observer to keep valid status updated
        acceptConditions.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback(){
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Every toggle of acceptConditions recomputes validity, so the flag follows the
                // checkbox without the UI calling anything.
                checkFormStatus()
            }
        })
    }

    private fun setTotalPrice(value: Int) {
        totalPrice = value
        // totalPrice keeps the raw integer that purchase sends, while totalPriceValue holds the
        // text built by formatPrice with the current currency.
        totalPriceValue.set(Formats.formatPrice(value, currency, true))
    }

    /**
     * Loading goes to _loadingAddress rather than the shared flag. A successful load re-runs the
     * form check because address validity can change the result.
     */
    fun fetchBillingAddress() {
        viewModelScope.task(loading = _loadingAddress) {
            request { getBillingAddress() }
            success {
                _billingAddress.value = BillingAdress(
                    name = listOfNotNull(it.firstname, it.lastname).joinToString(" "),
                    firstname = it.firstname, lastname = it.lastname, address = it, hasKeycloakAuth = false,
                )
                checkFormStatus()
            }
            error {
                it.processServerError(retry = { fetchBillingAddress() },
                    handler = { setDismissableError(it) })
            }
        }
    }

    /**
     * When eticketing_has_billing_address is true, the form is valid only if a loaded address
     * reports isValid and the conditions are accepted, so a missing address counts as invalid.
     * Otherwise only the conditions matter.
     */
    private fun checkFormStatus() {
        if (resources.getBoolean(R.bool.eticketing_has_billing_address)) {
            _isFormValid.value = _billingAddress.value?.isValid() == true && acceptConditions.get()
        } else {
            _isFormValid.value = acceptConditions.get()
        }
    }

    fun fetchCreditCardsList() {
        viewModelScope.task(loading = mutableLoading) {
            request { getCards() }
            success { _creditCardList.value = it }
            error {
                it.processServerError(retry = { this@ResumePaymentViewModel.fetchCreditCardsList() },
                    handler = { setDismissableError(it) })
            }
        }
    }


    /**
     * A successful delete reloads the whole card list rather than removing the entry locally.
     */
    fun deleteCreditCards(creditCardId: String) {
        viewModelScope.task(loading = mutableLoading) {
            request { deleteCard(creditCardId) }
            success { fetchCreditCardsList() }
            error {
                it.processServerError(retry = { deleteCreditCards(creditCardId) }, handler = { setDismissableError(it) })
            }
        }
    }

    fun purchase() {
        val requestItems = mutableListOf<PurchaseItem>()
        basket.items.forEach {
            requestItems.add(
                PurchaseItem(
                    id = it.id,
                    providerId = it.providerId,
                    quantity = it.quantity,
                    ods = it.originDestination.toODPurchasePair()
                )
            )
        }

        // May be null, in which case latitude and longitude are sent as null.
        val location = locationClient.lastLocation

        // Gathers each item's instalment choice. An empty basket gives no payment option, and a
        // single shared non-null count is sent as is. Mixed or null choices fall back to 1: [3, 3]
        // gives 3, while [3, 6] or [null] give 1.
        val paymentOptionRequest = basket.items.map {
            it.selectedInstallment
        }.distinct().takeIf { it.isNotEmpty() }?.let { instalments ->
            if(instalments.size == 1 && instalments.firstOrNull() != null)
                PaymentOptionRequest(installments = instalments.firstOrNull())
            else
                PaymentOptionRequest(installments = 1)
        }

        // Card details are copied only when selectedCard is set, and sdkVersion is null when no
        // LyraSDK was supplied.
        sendPurchaseRequest(
            PurchaseRequest(
                requestItems,
                totalPrice,
                enableOneClick.get(),
                savedCard = selectedCard?.let { SavedCardRequest(it.id, it.expirationDate, it.knownDigits, it.scheme) },
                pspVersion = lyraSDK?.version,
                paymentOption = paymentOptionRequest,
                latitude = location?.latitude,
                longitude = location?.longitude,
            )
        )
    }

    /**
     * The retry callback resends the exact request object captured here.
     */
    private fun sendPurchaseRequest(purchaseRequest: PurchaseRequest) {
        viewModelScope.task(loading = mutableLoading) {
            request { getPaymentForm(purchaseRequest) }
            // Each successful response is wrapped in a new Event before reaching observers.
            success { _paymentFormEvent.value = Event(it) }
            error {
                it.processServerError(retry = { this@ResumePaymentViewModel.sendPurchaseRequest(purchaseRequest) },
                    handler = { setDismissableError(it) })
            }
        }
    }

    /**
     * Uses postValue, so it can be called off the main thread to clear the shared loading flag.
     */
    fun stopLoading(){
        mutableLoading.postValue(false)
    }

    /**
     * A blank basket currency leaves the previous value, which is EUR unless set before. The item
     * view models are rebuilt from the basket on every call.
     */
    fun initWith(basket: BuyBasket) {
        this.basket = basket
        basket.currency.takeIf { it.isNotBlank() }?.let { this.currency = it }
        setTotalPrice(basket.price)
        items = basket.items.map { ResumeProductModelView(it) }
    }

    /**
     * User and e-ticket status changes are deliberately ignored by this screen.
     */
    override fun onStatusChanged(userStatus: UserStatus, eticketStatus: EticketStatus?) {
        // nop
    }
}
