/*
 * Loads and deletes the user's saved payment cards through two use cases. Each call runs with
 * viewModelScope.task and shares _isWorking as its loading flag. retrieveCreditCards sets
 * viewState to NODATA, DATA or ERROR and publishes the list. deleteCreditCard reports its outcome
 * as an Event of Boolean and reloads the list after a success.
 */
package com.calberio.android.eticketing.ui.cards

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calberio.android.eticketing.domain.DeleteCreditCardUseCase
import com.calberio.android.eticketing.domain.GetSavedCardUseCase
import com.calberio.android.eticketing.ui.resumes.FormCard
import com.calberio.core.util.coroutines.task
import com.calberio.sdk.result.Event

internal class UserCreditCardViewModel(private val getCreditCards: GetSavedCardUseCase, private val deleteCard: DeleteCreditCardUseCase) : ViewModel() {

    /**
     * Starts at NODATA before any fetch.
     */
    val viewState: ObservableField<RetrieveState> = ObservableField(RetrieveState.NODATA)

    private val _creditCardList = MutableLiveData<List<FormCard>>()
    val creditCardList: LiveData<List<FormCard>>
        get() = _creditCardList

    private val _deleteCardState = MutableLiveData<Event<Boolean>>()
    val deleteCardState: LiveData<Event<Boolean>>
        get() = _deleteCardState

    private val _isWorking = MutableLiveData<Boolean>()
    val isWorking: LiveData<Boolean>
        get() = _isWorking

    fun retrieveCreditCards() {
        viewModelScope.task(loading = _isWorking) {
            request {
                getCreditCards()
            }
            success {
                // An empty result is published too, so a list emptied by a delete shows no card.
                _creditCardList.value = it
                viewState.set(
                    if (it.isEmpty()) {
                        RetrieveState.NODATA
                    } else {
                        RetrieveState.DATA
                    }
                )
            }
            error {
                viewState.set(RetrieveState.ERROR)
            }
        }
    }

    fun deleteCreditCard(card: FormCard) {
        viewModelScope.task(loading = _isWorking) {
            request {
                // Only the card's id is sent; a success reloads the list.
                deleteCard(card.id)
            }
            success {
                // This is true on success and false on any error, which lets the fragment pick
                // which alert to show.
                _deleteCardState.value = Event(true)
                retrieveCreditCards()
            }
            error {
                _deleteCardState.value = Event(false)
            }
        }
    }
}
