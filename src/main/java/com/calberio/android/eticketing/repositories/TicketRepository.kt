/*
 * The ticketing data of the signed-in account, from the ticketing service and from what the
 * device kept of it: enrolment (through the authentication delegate, kept as a status flow that
 * screens observe), the service's options, the account's profiles and the one chosen for the
 * wallet (kept in the app's preferences, so the choice survives a restart), the wallet's
 * contracts (read again online, else as last stored), validations online or offline (kept until
 * the service has them), validation history and proofs, the catalogue and its prices, payment,
 * saved cards, invoices, sub-networks and the supporting evidences.
 */
package com.calberio.android.eticketing.repositories

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.calberio.android.eticketing.data.CatalogConfig
import com.calberio.android.eticketing.data.Contract
import com.calberio.android.eticketing.data.EticketUser
import com.calberio.android.eticketing.data.Evidence
import com.calberio.android.eticketing.data.InvoicesResponse
import com.calberio.android.eticketing.data.NotLoggedException
import com.calberio.android.eticketing.data.ODResponse
import com.calberio.android.eticketing.data.PaymentFormResponse
import com.calberio.android.eticketing.data.Product
import com.calberio.android.eticketing.data.RefreshQrCodeResponse
import com.calberio.android.eticketing.data.SavedCardsResponse
import com.calberio.android.eticketing.data.ServiceStatus
import com.calberio.android.eticketing.data.SubNetworkResponse
import com.calberio.android.eticketing.data.TicketingProfile
import com.calberio.android.eticketing.data.TicketingUserStatus
import com.calberio.android.eticketing.data.TotalPriceResponse
import com.calberio.android.eticketing.data.TransactionState
import com.calberio.android.eticketing.data.ValidationData
import com.calberio.android.eticketing.data.ValidationHistory
import com.calberio.android.eticketing.data.entity.OfflineValidationEntity
import com.calberio.android.eticketing.data.parse
import com.calberio.android.eticketing.data.parseContracts
import com.calberio.android.eticketing.data.toProducts
import com.calberio.android.eticketing.data.toValidationHistory
import com.calberio.android.eticketing.datasource.EticketingLocalDatasource
import com.calberio.android.eticketing.datasource.EticketingRemoteDatasource
import com.calberio.android.eticketing.request.ODPriceRequest
import com.calberio.android.eticketing.request.PurchaseRequest
import com.calberio.android.eticketing.request.TicketingProfileRequest
import com.calberio.android.eticketing.request.ValidationRequest
import com.calberio.android.eticketing.request.ValidationRequestOffline
import com.calberio.core.util.NetworkState
import com.calberio.core.utilities.result.Result
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdk.result.NetworkCallException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.io.File
import java.util.Calendar
import java.util.Date

/**
 * Two stores back most reads: the remote datasource answers when it can, and the local datasource
 * supplies what was stored before. The chosen profile is kept in preferences, which are read again
 * on every access, while enrolment goes through the authentication delegate.
 */
class TicketRepository(
    private val remote: EticketingRemoteDatasource,
    private val local: EticketingLocalDatasource,
    private val authentication: AuthenticationDelegate,
    private val evidences: EvidencesDelegate,
    private val context: Context,
    private val preferences: SharedPreferences,
    private val appNetworkManager: AppNetworkManager,
) {

    /**
     * A getter, so the delegate's flow is read on each access; this repository holds no copy of
     * it.
     */
    val userStatus: StateFlow<TicketingUserStatus> get() = authentication.userStatus

    /**
     * Seeded from preferences when the repository is built; saveCurrentProfile and updateProfile
     * write the preference and this flow together, so observers see the stored name.
     */
    private val _currentProfileName = MutableStateFlow(preferences.getString(PREF_PROFILE_NAME, null))
    val currentProfileName: StateFlow<String?> = _currentProfileName.asStateFlow()

    /**
     * The preference is read on every access; getLong gives NO_PROFILE when the key is absent, and
     * that maps to null, meaning no profile is chosen.
     */
    val currentProfileId: Long?
        get() = preferences.getLong(PREF_PROFILE_ID, NO_PROFILE).takeIf { it != NO_PROFILE }

    /**
     * Checked again at each use, so every call below acts on the connectivity of that moment.
     */
    private val isOnline: Boolean get() = NetworkState.currentState(context)

    suspend fun isUserConnected(): Boolean = authentication.isUserConnected()

    suspend fun getOrEnrollUser(user: UserInfo.Default): Result<EticketUser> = authentication.getOrEnrollUser(user)

    /**
     * Null when no user is enrolled.
     */
    suspend fun getEnrolledUserId(): Int? = authentication.getEnrolledUser()?.id

    /** Forgets the enrolment, the chosen profile and every stored ticketing data (sign-out). */
    suspend fun unregister() {
        // The enrolment goes first, then both profile keys are removed and the name flow becomes
        // null.
        authentication.unregister()
        saveCurrentProfile(null)
    }

    /**
     * The chosen profile is cleared as well, so currentProfileId cannot name a profile that is no
     * longer stored.
     */
    suspend fun deleteAllProfiles() {
        local.deleteAllProfiles()
        saveCurrentProfile(null)
    }

    /**
     * Errors are returned unchanged; only a success is mapped to ServiceStatus.
     */
    internal suspend fun getServiceStatus(): Result<ServiceStatus> =
        when (val answer = remote.getServiceStatus()) {
            is Result.Error -> answer
            is Result.Success -> Result.Success(answer.data.toServiceStatus())
        }

    /** The catalogue web view's addresses (from the service's options) and the account's tokens. */
    suspend fun getCatalogConfig(): Result<CatalogConfig> {
        // An error from the options call is returned as it is, and options without a catalogue
        // configuration become an IllegalStateException error.
        val status = getServiceStatus()
        if (status is Result.Error) return status
        val config = (status as Result.Success).data.catalogConfiguration
            ?: return Result.Error(IllegalStateException("no catalogue configuration"))
        // Without an enrolled user the token is null, and profileId is null when no profile is
        // chosen; neither stops the config from being returned.
        val user = authentication.getEnrolledUser()
        return Result.Success(config.copy(userToken = user?.externalAccessToken, profileId = currentProfileId))
    }

    /**
     * On success the profiles that cannot be converted are dropped and the rest are stored, so 3
     * received with 1 unconvertible gives 2 stored and returned. Only a NetworkCallException falls
     * back to the store; any other error is returned.
     */
    internal suspend fun getProfiles(subNetworkId: String? = null): Result<List<TicketingProfile>> =
        when (val answer = remote.getProfiles(subNetworkId)) {
            is Result.Error -> if (answer.exception is NetworkCallException) {
                // An empty store gives back the original network error instead of an empty
                // success.
                local.getProfiles().takeIf { it.isNotEmpty() }?.let { Result.Success(it) } ?: answer
            } else answer
            is Result.Success -> answer.data.profiles.orEmpty().mapNotNull { it.toTicketingProfile() }
                .also { local.saveProfiles(it) }
                .let { Result.Success(it) }
        }

    /**
     * A null profile removes both keys, and a profile writes its id and its "first last" name; the
     * flow is set after the edit so that it matches the preferences.
     */
    internal fun saveCurrentProfile(profile: TicketingProfile?) {
        preferences.edit {
            if (profile == null) {
                remove(PREF_PROFILE_ID)
                remove(PREF_PROFILE_NAME)
            } else {
                putLong(PREF_PROFILE_ID, profile.id)
                putString(PREF_PROFILE_NAME, profile.fullName())
            }
        }
        _currentProfileName.value = profile?.fullName()
    }

    /**
     * Creating a profile does not choose it; only saveCurrentProfile does that.
     */
    suspend fun createProfile(profile: TicketingProfileRequest): Result<Unit> = remote.createProfile(profile)

    /**
     * The chosen profile's shown name follows an update of that profile.
     */
    suspend fun updateProfile(profileId: Long, profile: TicketingProfileRequest): Result<Unit> =
        remote.updateProfile(profileId, profile).also {
            // The shown name changes only when the update succeeded and the id is the chosen one;
            // it is built from the request in the same "first last" form as fullName.
            if (it is Result.Success && profileId == currentProfileId) {
                val name = "${profile.firstName} ${profile.lastName}"
                preferences.edit { putString(PREF_PROFILE_NAME, name) }
                _currentProfileName.value = name
            }
        }

    suspend fun associateProfile(supportId: String, profile: TicketingProfileRequest): Result<Unit> =
        remote.associateProfile(supportId, profile)

    /**
     * Precondition for every wallet call: without an enrolled user the block never runs and the
     * answer is a NotLoggedException error. The profile id is read once, so the whole block works
     * on the same profile.
     */
    private suspend fun <T> withUser(block: suspend (userId: Int, profileId: Long?) -> Result<T>): Result<T> {
        val user = authentication.getEnrolledUser() ?: return Result.Error(NotLoggedException())
        return block(user.id, currentProfileId)
    }

    /**
     * The wallet: read again from the service when asked and online (offline validations made
     * meanwhile are sent first), else the contracts last stored.
     */
    suspend fun getContracts(refresh: Boolean): Result<List<Contract>> = withUser { userId, profileId ->
        if (!refresh || !isOnline) return@withUser Result.Success(local.getContracts(userId, profileId))
        // This runs before the contracts are fetched, so the service can count the offline
        // validations in its answer; a failed sync is ignored and the fetch still goes ahead.
        syncOfflineValidations(userId)
        // Only a network failure falls back to the stored contracts, and other errors are
        // returned. On success the parsed contracts are stored under this user and profile.
        when (val answer = remote.getActiveContracts(userId, profileId)) {
            is Result.Error -> if (answer.exception is NetworkCallException) Result.Success(local.getContracts(userId, profileId)) else answer
            is Result.Success -> answer.data.parseContracts().also { local.saveContracts(userId, profileId, it) }.let { Result.Success(it) }
        }
    }

    /**
     * Any error, not only a network failure, falls back to the stored contract; the error is
     * returned only when none is stored.
     */
    suspend fun getContract(contractId: String): Result<Contract> = withUser { userId, profileId ->
        when (val answer = remote.getContract(contractId, userId, profileId)) {
            is Result.Success -> answer.data.parse().also { local.saveContract(userId, profileId, it) }.let { Result.Success(it) }
            is Result.Error -> local.getContract(userId, profileId, contractId)?.let { Result.Success(it) } ?: answer
        }
    }

    /**
     * Nothing is stored or read locally here, so an error always reaches the caller.
     */
    suspend fun getContractsHistory(): Result<List<Contract>> = withUser { userId, profileId ->
        when (val answer = remote.getContractsHistory(userId, profileId)) {
            is Result.Error -> answer
            is Result.Success -> Result.Success(answer.data.parseContracts())
        }
    }

    /**
     * Validates online; without the network and when allowed, the validation is kept on the
     * device (sent at the next refresh) and the contract's tickets are counted down. The answer
     * tells whether the validation was made online.
     */
    suspend fun validate(data: ValidationData, enableOffline: Boolean): Result<Boolean> = withUser { userId, profileId ->
        if (!isOnline) {
            // Offline without permission to validate offline gives a "not connected"
            // NetworkCallException error and stores nothing.
            return@withUser if (enableOffline) validateOffline(userId, profileId, data) else Result.Error(NetworkCallException("not connected"))
        }
        // The online request carries only the contract, the unit count and the position.
        val request = ValidationRequest(data.contractId, data.numberOfUnitsToBeValidated, data.lat, data.lng)
        // A success stores the history entry, an error that names a known reason becomes a
        // ValidationException, and anything else is returned unchanged.
        when (val answer = remote.validate(userId, request)) {
            is Result.Error -> when {
                // A network failure during the call is treated like being offline when offline
                // validation is enabled.
                answer.exception is NetworkCallException && enableOffline -> validateOffline(userId, profileId, data)
                else -> answer.toValidationError()
            }
            is Result.Success -> {
                // The contract sent back is stored first, so the read that follows sees it;
                // without one, the previously stored contract is read.
                val response = answer.data
                response.contract?.parse()?.let { local.saveContract(userId, profileId, it) }
                val contract = local.getContract(userId, profileId, data.contractId)
                // When the service gives no timestamp, the device's clock is used.
                val timestamp = response.validationTimestamp ?: Date()
                // remainingTime is the seconds from now until the end of validity, floored at 0:
                // with the end at 10:30 and now at 10:00 it is 1800. Without an end date it counts
                // from the timestamp, which is 0 or less, so 0. An unrecognised transactionState
                // becomes ACCEPTED, and a missing end date becomes the timestamp plus one hour.
                local.saveValidations(userId, profileId, listOf(ValidationHistory(
                    validationTimestamp = timestamp,
                    qrCode = response.qrCode,
                    supportId = contract?.supportId,
                    contractId = data.contractId,
                    contractValidationId = response.validationId,
                    productLabel = contract?.product?.label.orEmpty(),
                    productDescription = contract?.product?.description.orEmpty(),
                    isATransfer = response.isATransfer ?: false,
                    remainingTime = (((response.endOfValidityDate?.time ?: timestamp.time) - System.currentTimeMillis()) / 1000).coerceAtLeast(0).toInt(),
                    numberOfUnitsValidated = response.numberOfUnitsValidated ?: data.numberOfUnitsToBeValidated,
                    transactionState = TransactionState.entries.firstOrNull { it.name == response.transactionState } ?: TransactionState.ACCEPTED,
                    endValidityDate = response.endOfValidityDate ?: timestamp.plusHours(1),
                )), networkName())
                // True means the service recorded the validation.
                Result.Success(true)
            }
        }
    }

    /**
     * Works only from what is stored; without the stored contract the answer is the same "not
     * connected" error as in validate.
     */
    private suspend fun validateOffline(userId: Int, profileId: Long?, data: ValidationData): Result<Boolean> {
        val contract = local.getContract(userId, profileId, data.contractId)
            ?: return Result.Error(NetworkCallException("not connected"))
        // Refused when the product forbids offline use or there are too few tickets: with 2
        // remaining, asking for 3 is refused, while 3 of 3 is allowed and leaves 0.
        if (!contract.product.offlineValidationEnabled || contract.remainingTickets < data.numberOfUnitsToBeValidated) {
            return Result.Error(ValidationException(ValidationError.OFFLINE_VALIDATION_FORBIDDEN))
        }
        val now = Date()
        // Saved as SYNC_PENDING, which makes syncOfflineValidations send it at the next refresh of
        // the contracts.
        local.saveOfflineValidation(OfflineValidationEntity(
            contractId = data.contractId, userId = userId, numberValidated = data.numberOfUnitsToBeValidated,
            qrcode = data.qrCodeTagId, validationTimestamp = now, syncState = EticketingLocalDatasource.SYNC_PENDING,
            validationOptionCode = data.validationOption, lat = data.lat, lng = data.lng,
        ))
        // Counted down on the device only; the count from the service replaces it when the
        // contract is fetched again.
        local.updateRemainingTickets(data.contractId, contract.remainingTickets - data.numberOfUnitsToBeValidated)
        // remainingTime is 3600 seconds, the same hour that endValidityDate adds to now.
        local.saveValidations(userId, profileId, listOf(ValidationHistory(
            validationTimestamp = now, supportId = contract.supportId, contractId = contract.id,
            productLabel = contract.product.label, productDescription = contract.product.description,
            isATransfer = false, remainingTime = 3600, numberOfUnitsValidated = data.numberOfUnitsToBeValidated,
            transactionState = TransactionState.ACCEPTED, endValidityDate = now.plusHours(1),
        )), networkName())
        // False tells the caller the validation was kept on the device.
        return Result.Success(false)
    }

    /** Sends the validations made offline; each one the service answered is no longer pending. */
    private suspend fun syncOfflineValidations(userId: Int) {
        // The store holds every user's pending validations, so only this user's are sent.
        val pending = local.getPendingOfflineValidations().filter { it.userId == userId }
        // Nothing is sent when there is nothing pending.
        if (pending.isEmpty()) return
        // Sent in the store's order, because the answers are matched back to them by position.
        val answer = remote.validateOffline(ValidationRequestOffline(pending.map {
            ValidationRequestOffline.OfflineValidation(it.contractId, it.numberValidated, it.validationTimestamp, it.lat, it.lng)
        }))
        // On failure every validation stays pending and is sent again at the next refresh.
        if (answer is Result.Success) {
            // zip pairs the sent validations with the answers by position; if the service answers
            // fewer, the unmatched ones stay pending. Each matched one is marked with whether it
            // was accepted.
            pending.zip(answer.data.validations.orEmpty()).forEach { (sent, result) ->
                local.markOfflineValidation(sent.id, result.accepted)
            }
        }
    }

    /**
     * Always a success; it reads only the device's pending validations for this user.
     */
    suspend fun hasOfflineValidations(userId: Int): Result<Boolean> =
        Result.Success(local.getPendingOfflineValidations().any { it.userId == userId })

    /**
     * The account's validations, newest first: read again from the service when asked, or when
     * none is stored yet (the history screen's first load asks for the stored ones and cannot be
     * refreshed while empty), and online (and stored); else those stored on the device.
     */
    suspend fun getValidationsHistory(refresh: Boolean): Result<List<ValidationHistory>> = withUser { userId, profileId ->
        if ((refresh || local.getValidations(userId, profileId).isEmpty()) && isOnline) {
            // The service is asked by user only, and the answer is stored under the current
            // profile.
            when (val answer = remote.getValidations(userId)) {
                is Result.Error -> return@withUser answer
                is Result.Success -> answer.data.toValidationHistory().also {
                    local.saveValidations(userId, profileId, it, networkName())
                    return@withUser Result.Success(it)
                }
            }
        }
        // Reached when no refresh is due, when offline, or when stored validations exist and none
        // was asked for.
        Result.Success(local.getValidations(userId, profileId))
    }

    suspend fun getContractValidations(contractId: String): Result<List<ValidationHistory>> {
        // Online, the history is refreshed only to update the store. A NotLoggedException is
        // returned, and any other error is ignored in favour of the stored validations.
        if (isOnline) getValidationsHistory(true).let { if (it is Result.Error && it.exception is NotLoggedException) return it }
        return Result.Success(local.getContractValidations(contractId))
    }

    /** The contract's latest validation (transfers left out when filterTransfer). */
    suspend fun getLatestValidation(contractId: String, filterTransfer: Boolean = false): Result<ValidationHistory> {
        // The refresh's result is ignored; the answer always comes from the store, refreshed or
        // not.
        if (isOnline) getValidationsHistory(true)
        // includeTransfer is the opposite of filterTransfer, and when nothing is found the answer
        // is a NoSuchElementException error.
        return local.getLatestValidation(contractId, includeTransfer = !filterTransfer)?.let { Result.Success(it) }
            ?: Result.Error(NoSuchElementException("no validation of contract $contractId"))
    }

    /**
     * The same as getLatestValidation with transfers included.
     */
    suspend fun retriveLatestValidation(contractId: String): Result<ValidationHistory> =
        getLatestValidation(contractId, filterTransfer = false)

    /** The proof shown offline: the contract's code for that number of validations. */
    suspend fun getOfflineProof(contractId: String, numberOfValidations: Int): Result<String> = withUser { userId, profileId ->
        local.getContract(userId, profileId, contractId)?.multiValidationProofs
            ?.firstOrNull { it.nbValidations == numberOfValidations }?.qrCode
            ?.let { Result.Success(it) }
            ?: Result.Error(NoSuchElementException("no offline proof"))
    }

    /**
     * Passed straight to the service, with no user check and nothing stored.
     */
    suspend fun refreshQrCode(validationId: String): Result<RefreshQrCodeResponse> = remote.refreshProofQrCode(validationId)

    /**
     * The chosen profile is read at call time, and null is sent when none is chosen.
     */
    suspend fun getProducts(subNetworkId: String?, supportId: String? = null): Result<List<Product>> =
        when (val answer = remote.getProducts(supportId, subNetworkId, currentProfileId)) {
            is Result.Error -> answer
            is Result.Success -> Result.Success(answer.data.toProducts())
        }

    suspend fun getOriginDestinations(productId: String, subNetworkId: String): Result<ODResponse> =
        remote.getOriginDestinations(productId, subNetworkId)

    suspend fun getOriginDestinationPrice(productId: String, request: ODPriceRequest): Result<TotalPriceResponse> =
        remote.getOriginDestinationPrice(productId, request)

    /**
     * A null supportId is sent as an empty string in the call's path argument.
     */
    suspend fun getTotalPrice(request: PurchaseRequest): Result<TotalPriceResponse> =
        remote.getTotalPrice(request.supportId.orEmpty(), request)

    /**
     * Needs an enrolled user, and the chosen profile goes with the request.
     */
    suspend fun requestPayment(request: PurchaseRequest): Result<PaymentFormResponse> = withUser { userId, profileId ->
        remote.requestPayment(userId, profileId, request)
    }

    /**
     * A missing list in the answer becomes an empty list.
     */
    suspend fun getSavedCards(): Result<List<SavedCardsResponse.SavedCard>> =
        when (val answer = remote.getCreditCards()) {
            is Result.Error -> answer
            is Result.Success -> Result.Success(answer.data.savedCards.orEmpty())
        }

    suspend fun deleteCreditCard(creditCardId: String): Result<Unit> = remote.deleteCreditCard(creditCardId)

    /**
     * A missing list in the answer becomes an empty list.
     */
    suspend fun getInvoices(supportId: String?): Result<List<InvoicesResponse.InvoiceResponse>> =
        when (val answer = remote.getInvoices(supportId)) {
            is Result.Error -> answer
            is Result.Success -> Result.Success(answer.data.invoices.orEmpty())
        }

    /** The invoice's PDF, written to the app's cache. */
    suspend fun downloadInvoice(invoiceId: String): Result<File> =
        when (val answer = remote.downloadInvoice(invoiceId)) {
            is Result.Error -> answer
            is Result.Success -> {
                // mkdirs leaves an existing folder as it is.
                val dir = File(context.cacheDir, "invoices").apply { mkdirs() }
                // Every character other than letters, digits, "_" and "-" becomes "_", so "A/12 3"
                // gives invoice_A_12_3.pdf; downloading the same id again overwrites that file.
                val file = File(dir, "invoice_${invoiceId.replace(Regex("[^A-Za-z0-9_-]"), "_")}.pdf")
                // use closes both streams even when the copy throws.
                answer.data.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                Result.Success(file)
            }
        }

    /**
     * The sub-networks are passed straight from the service.
     */
    suspend fun getSubNetworks(): Result<List<SubNetworkResponse>> = remote.getSubNetworks()

    /**
     * The evidence calls all belong to the evidences delegate; this repository adds nothing to
     * them.
     */
    suspend fun getEvidences(subNetworkId: String?, refresh: Boolean): Result<List<Evidence>> =
        evidences.getEvidences(subNetworkId, refresh)

    suspend fun uploadEvidence(typeId: String, productId: String?, name: String, description: String, file: File, mimeType: String): Result<Unit> =
        evidences.uploadEvidence(typeId, productId, name, description, file, mimeType)

    suspend fun submitEvidences(subNetworkId: String?): Result<Unit> = evidences.submitEvidences(subNetworkId)

    /**
     * The network manager's id, as text, is the key that stored validations are saved under.
     */
    private fun networkName(): String = appNetworkManager.id.toString()

    /** A refusal whose kind the service names becomes a ValidationException of that reason. */
    private fun Result.Error.toValidationError(): Result.Error =
        ValidationError.entries.firstOrNull { it.name == type }?.let { Result.Error(ValidationException(it), code, message, type, raw) } ?: this

    /**
     * Uses the default time zone's calendar; 10:15 plus 1 gives 11:15, and the input Date is not
     * changed.
     */
    private fun Date.plusHours(hours: Int): Date = Calendar.getInstance().run {
        time = this@plusHours
        add(Calendar.HOUR, hours)
        time
    }

    /**
     * The same "first last" form that updateProfile builds from a request.
     */
    private fun TicketingProfile.fullName() = "$firstName $lastName"

    /**
     * NO_PROFILE is the default that getLong returns when no profile id is stored.
     */
    private companion object {
        const val PREF_PROFILE_ID = "eticketing_current_profile_id"
        const val PREF_PROFILE_NAME = "eticketing_current_profile_name"
        const val NO_PROFILE = -1L
    }
}
