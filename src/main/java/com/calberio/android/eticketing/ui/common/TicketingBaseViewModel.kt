/*
 * Base view model for the e-ticketing screens. It merges the user-status and service-status flows
 * from the delegate, stores the latest of each, and hands every change to the subclass through
 * onStatusChanged. It also turns failed results into EticketMessage values shown either as a
 * full-screen error or a one-shot dismissable error. Members of TicketingStateDelegate, such as
 * the status flows, refreshUser, refreshStatus, setServiceState, userId and clearUserId, are
 * forwarded to stateDelegate. A subclass must call initBase, or the stored statuses stay null and
 * the status checks return false.
 */
package com.calberio.android.eticketing.ui.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.EticketStatus
import com.calberio.android.eticketing.data.NotEnrolledException
import com.calberio.android.eticketing.data.NotLoggedException
import com.calberio.android.eticketing.data.PassengerNotAvailableException
import com.calberio.android.eticketing.data.ServiceUnavailable
import com.calberio.android.eticketing.data.UserStatus
import com.calberio.android.eticketing.data.isConnected
import com.calberio.android.eticketing.repositories.GetContractsException
import com.calberio.android.eticketing.repositories.InvalidProductException
import com.calberio.android.eticketing.repositories.NoProfileException
import com.calberio.android.eticketing.repositories.ValidationError
import com.calberio.android.eticketing.repositories.ValidationException
import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import com.calberio.sdk.result.Event
import com.calberio.sdk.result.NetworkCallException

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent

/**
 * Subclasses get the delegate's state and refresh calls through interface delegation, so both
 * sides work on the same status flows.
 */
abstract class TicketingBaseViewModel(private val stateDelegate: TicketingStateDelegate) : ViewModel(),
    TicketingStateDelegate by stateDelegate, KoinComponent {

    /**
     * Left public and mutable because it is passed to refreshUser and refreshStatus, which can
     * drive the spinner while they run.
     */
    val mutableLoading = MutableLiveData<Boolean>()
    /**
     * A null value means no full-screen error is shown.
     */
    private val _error = MediatorLiveData<EticketMessage?>()
    private val _requestAction = MutableLiveData<Event<HomeAction>>()
    private val _dismissableError = MutableLiveData<Event<EticketMessage>>()

    /**
     * Set only inside the initBase collector, so it stays null until both status flows have given
     * a non-null value.
     */
    internal var currentUserStatus: UserStatus? = null
    internal var currentEticketStatus: EticketStatus? = null

    /**
     * True while _error holds a message and false after resetErrors, so the UI can toggle the
     * error layout without reading the message.
     */
    val hasError: LiveData<Boolean> = _error.map { it != null }

    /**
     * Whether data is currently being loaded or not
     */
    val loading: LiveData<Boolean>
        get() = mutableLoading

    /**
     * An error meant to be displayed completely in the UI
     */
    val error: LiveData<EticketMessage?>
        get() = _error

    /**
     * An action that the UI should perform
     */
    val requestAction: LiveData<Event<HomeAction>>
        get() = _requestAction

    /**
     * An error meant to be dismissed by the UI.
     */
    val dismissableError: LiveData<Event<EticketMessage>>
        get() = _dismissableError

    /**
     * Uses setValue, so it must be called on the main thread, as must the other LiveData setters
     * here.
     */
    protected fun requestAction(action: HomeAction) {
        _requestAction.value = Event(action)
    }

    /**
     * When no status has been received yet, this and the two checks below answer false rather than
     * failing.
     */
    fun isUp() = currentEticketStatus?.isUp ?: false
    fun isConnected() = currentUserStatus?.isConnected() ?: false
    fun isEnrolled() = currentUserStatus?.isEnrolled() ?: false

    /**
     * Call once per instance, since each call launches another collector. combine emits nothing
     * until both filtered flows have a value. After that it emits whenever either one changes, so
     * the same user status can arrive again paired with a new service status.
     */
    protected fun initBase() {
        viewModelScope.launch {
            combine(
                userStatusFlow.filterNotNull().distinctUntilChanged(),
                eticketStatusFlow.filterNotNull().distinctUntilChanged()
            ) { userStatus: UserStatus, serviceState: EticketStatus ->
                currentEticketStatus = serviceState
                // The user status did not change, so only the service status moved, and the change
                // is passed on directly.
                if (currentUserStatus == userStatus) {
                    onStatusChanged(userStatus, serviceState)
                } else {
                    // A user who just logged in is refreshed before the status change is propagated
                    val refresh = !currentUserStatus.isConnected() && userStatus == UserStatus.CONNECTED
                    // Stored before refreshUser starts, so a later emission with the same user
                    // status takes the unchanged branch instead of starting a second refresh.
                    currentUserStatus = userStatus
                    when {
                        refresh -> {
                            // Old errors and loading are cleared first, and onStatusChanged runs
                            // only from refreshUser's callback. The subclass therefore sees the
                            // new CONNECTED status after the refresh rather than before it.
                            resetErrors()
                            refreshUser(mutableLoading) {
                                onStatusChanged(userStatus, serviceState)
                            }
                        }
                        // When the user logs out, any stored user id is cleared before the
                        // subclass is told about the change.
                        userStatus == UserStatus.NOT_CONNECTED -> {
                            if (userId != null) {
                                clearUserId()
                            }
                            onStatusChanged(userStatus, serviceState)
                        }
                        else -> onStatusChanged(userStatus, serviceState)
                    }
                }
            }.collect()
        }
    }

    /**
     * Called from the viewModelScope collector, which runs on the main dispatcher, so
     * implementations can set LiveData values directly.
     */
    abstract fun onStatusChanged(userStatus: UserStatus, eticketStatus: EticketStatus?)

    /**
     * Clears the loading flag as well, so the screen returns to its plain content state.
     */
    fun resetErrors() {
        _error.value = null
        resetLoading()
    }

    fun resetLoading() {
        mutableLoading.value = false
    }

    /**
     * Loading is turned off first, so the spinner and the full-screen error never show together.
     */
    fun setError(message: EticketMessage) {
        Timber.d("Set error : $message")
        mutableLoading.value = false
        _error.value = message
    }

    /**
     * Leaves _error and loading unchanged; each call wraps its message in a new Event.
     */
    fun setDismissableError(message: EticketMessage) {
        Timber.d("Set error : $message")
        _dismissableError.value = Event(message)
    }

    /**
     * When content is already shown (hasData), the outage appears as a dismissable error.
     * Otherwise it replaces the screen.
     */
    protected fun setServiceDown(hasData: Boolean) {
        val errorMessage = getServiceDownMessage()
        if (hasData) {
            setDismissableError(errorMessage)
        } else setError(errorMessage)
    }

    /**
     * Builds the message from the current eticketStatusFlow value. The no-network case and the
     * fallback case retry by refreshing the status with the shared loading flag.
     * NEED_USER_CONNECTION instead asks the UI to open login.
     */
    protected fun getServiceDownMessage(): EticketMessage {
        val retry = { refreshStatus(mutableLoading) }
        return when (eticketStatusFlow.value) {
            EticketStatus.NO_CONNECTION -> EticketMessage(
                R.drawable.mticket_ic_no_network,
                com.calberio.core.R.string.offline_banner_view_text_offline,
                retryAction = retry,
                message = com.calberio.core.R.string.error_network_not_connected
            )
            EticketStatus.NEED_USER_CONNECTION -> {
                EticketMessage(
                    R.drawable.mticket_ic_warning,
                    R.string.mticket_no_ticket_user_not_logged_header,
                    message = R.string.mticket_no_ticket_user_not_logged_content,
                    actionRes = R.string.mticket_login,
                    retryAction = { requestAction(HomeAction.LOGIN) })
            }
            else -> {
                EticketMessage(
                    R.drawable.mticket_ic_warning,
                    message = R.string.mticket_service_down_description,
                    retryAction = retry
                )
            }
        }
    }

    /**
     * Maps this error to a single message and passes it to handler. The when takes the first
     * matching branch, so order matters: a NetworkCallException that carries code 401 gets the
     * network message, not the login one. The caller's retry is attached only to the branches that
     * reuse it.
     */
    fun Result.Error.processServerError(retry: () -> Unit, handler: (EticketMessage) -> Unit) {
        Timber.d("Processing server error : $this")
        handler(
            when {
                this.exception is ValidationException -> {
                    EticketMessage(
                        R.drawable.mticket_ic_warning,
                        message = mapValidationError(this.exception)
                    )

                }
                this.exception is NetworkCallException -> {
                    EticketMessage(
                        R.drawable.mticket_ic_no_network,
                        com.calberio.core.R.string.offline_banner_view_text_offline,
                        retryAction = retry,
                        message = com.calberio.core.R.string.error_network_not_connected
                    )
                }
                // A 401 code leads to the login prompt whatever the exception type is.
                this.exception is NotLoggedException || this.code == 401 -> {
                    EticketMessage(
                        R.drawable.mticket_ic_warning,
                        R.string.mticket_no_ticket_user_not_logged_header,
                        message = R.string.mticket_no_ticket_user_not_logged_content,
                        actionRes = R.string.mticket_login,
                        retryAction = { requestAction(HomeAction.LOGIN) })
                }
                this.exception is NotEnrolledException -> {
                    // Text from the exception, when present, is shown in place of the default
                    // description resource.
                    if (this.exception.message != null) {
                        EticketMessage(
                            R.drawable.mticket_ic_warning,
                            R.string.mticket_service_not_available,
                            customMessage = this.exception.message,
                            retryAction = retry
                        )
                    } else {
                        EticketMessage(
                            R.drawable.mticket_ic_warning,
                            R.string.mticket_service_not_available,
                            message = R.string.mticket_service_not_available_description,
                            retryAction = retry
                        )
                    }
                }
                this.exception is NoProfileException -> {
                    EticketMessage(
                        R.drawable.mticket_ic_warning,
                        R.string.mTicket_no_profile_title,
                        message = R.string.mTicket_no_profile,
                        retryAction = { requestAction(HomeAction.PROFILE) },
                        actionRes = R.string.mTicket_choose_profile
                    )
                }
                // This branch has a side effect: it marks the service DOWN through the delegate
                // while building the message, before handler runs. Its retry refreshes the status
                // instead of calling the caller's retry.
                this.exception is ServiceUnavailable || this.code == 418 || this.type == "TICKETING_NOT_ACTIVE" -> {
                    setServiceState(EticketStatus.DOWN)
                    EticketMessage(
                        R.drawable.mticket_ic_warning,
                        R.string.mticket_service_down,
                        message = R.string.mticket_service_down_description,
                        retryAction = { refreshStatus(mutableLoading) }
                    )
                }
                // No icon is passed, and the action sends the user to buying a ticket.
                this.exception is PassengerNotAvailableException -> {
                    EticketMessage(
                        retryAction = { requestAction(HomeAction.BUY) },
                        headerRes = R.string.mticket_no_ticket_available_header,
                        message = R.string.mTicket_available_tickets_no_tickets_placeholder_buy_tickets_info_label,
                        actionRes = R.string.mTicket_available_tickets_no_tickets_placeholder_buy_tickets_button
                    )
                }
                this.exception is GetContractsException -> {
                    if (this.exception.message != null) {
                        EticketMessage(
                            R.drawable.mticket_ic_warning,
                            R.string.mticket_service_not_available,
                            customMessage = this.exception.message,
                            retryAction = retry
                        )
                    } else {
                        EticketMessage(
                            R.drawable.mticket_ic_warning,
                            R.string.mticket_service_not_available,
                            message = R.string.mticket_service_not_available_description,
                            retryAction = retry
                        )
                    }
                }
                // The exception message becomes the title, and the details are joined with blank
                // lines, for example ["a", "b"] gives "a\n\nb".
                this.exception is InvalidProductException -> {
                    EticketMessage(
                        R.drawable.mticket_ic_warning,
                        customTitle = this.exception.message,
                        customMessage = this.exception.details.joinToString("\n\n"),
                        retryAction = retry
                    )
                }
                else -> {
                    // Fallback for any other failure: the generic "service not available" message
                    // with the caller's retry.
                    EticketMessage(
                        R.drawable.mticket_ic_warning,
                        R.string.mticket_service_not_available,
                        message = R.string.mticket_service_not_available_description,
                        retryAction = retry
                    )
                }
            }
        )
    }

    /**
     * The when has no else branch, so each new ValidationError value needs a case here or the code
     * will not compile. UNKNOWN and KO_GENERIC share the generic error text.
     */
    private fun mapValidationError(exception: ValidationException): Int {
        return when (exception.code) {
            ValidationError.UNKNOWN -> R.string.mTicket_generic_error
            ValidationError.VALIDATION_FORBIDDEN -> R.string.mTicket_validation_forbidden
            ValidationError.OFFLINE_VALIDATION_FORBIDDEN -> R.string.mTicket_validation_offline_app_not_allowed_alert
            ValidationError.TOO_MANY_OFFLINE_VALIDATION -> R.string.mTicket_validation_offline_forbidden_alert_message
            ValidationError.KO_NETWORK_NON_VALIDE -> R.string.mTicket_network_invalid
            ValidationError.KO_OFFER_DEACTIVATED -> R.string.mTicket_offer_deactivated
            ValidationError.KO_MULTI_VALIDATION -> R.string.mTicket_error_multi_validation
            ValidationError.KO_GENERIC -> R.string.mTicket_generic_error
            ValidationError.KO_ANTI_PASSBACK -> R.string.mTicket_error_anti_passback
            ValidationError.KO_TAG_NON_VALIDE -> R.string.mTicket_error_tag_invalid
            ValidationError.KO_LOCATION_OUT_OF_RANGE -> R.string.mTicket_contract_validation_error_bad_location
            ValidationError.KO_ACCESS_FORBIDDEN -> R.string.mTicket_error_access_forbidden
            ValidationError.KO_DOOR_UNAVAILABLE -> R.string.mTicket_error_door_unavailable
            ValidationError.KO_NOT_FOUND -> R.string.mticket_contract_validation_error_not_found
            ValidationError.KO_EXPIRED -> R.string.mticket_contract_validation_error_expired
            ValidationError.KO_INVALID_DATA -> R.string.mticket_contract_validation_invalid_data
        }
    }
}
