/*
 * The ticketing data kept on the device (Room, ticketing.db): the enrolled user, the account's
 * profiles, the wallet's contracts per user and profile as last read from the service, the
 * validations (made here or listed by the service) and the validations made offline that wait to
 * be sent. Maps the stored rows to the models the repository hands out, and clears everything at
 * sign-out.
 */
package com.calberio.android.eticketing.datasource

import android.database.sqlite.SQLiteConstraintException
import com.calberio.android.eticketing.data.Contract
import com.calberio.android.eticketing.data.ContractMultiValidationProof
import com.calberio.android.eticketing.data.ContractValidationOption
import com.calberio.android.eticketing.data.EticketUser
import com.calberio.android.eticketing.data.Product
import com.calberio.android.eticketing.data.TicketingProfile
import com.calberio.android.eticketing.data.ValidationHistory
import com.calberio.android.eticketing.data.ValidationType
import com.calberio.android.eticketing.data.dao.ContractDao
import com.calberio.android.eticketing.data.dao.EticketProfileDao
import com.calberio.android.eticketing.data.dao.OfflineValidationDao
import com.calberio.android.eticketing.data.dao.UserDao
import com.calberio.android.eticketing.data.dao.ValidationDao
import com.calberio.android.eticketing.data.entity.ContractEntity
import com.calberio.android.eticketing.data.entity.ContractMultiValidationProofEntity
import com.calberio.android.eticketing.data.entity.ContractValidationOptionEntity
import com.calberio.android.eticketing.data.entity.EticketProfileEntity
import com.calberio.android.eticketing.data.entity.OfflineValidationEntity
import com.calberio.android.eticketing.data.entity.ProductEntity
import com.calberio.android.eticketing.data.entity.UserEntity
import com.calberio.android.eticketing.data.entity.ValidationEntity
import kotlinx.coroutines.flow.first
import java.util.Date

/**
 * Holds no state besides the five DAOs; each call reads or writes the database through them.
 */
class EticketingLocalDatasource(
    private val userDao: UserDao,
    private val profileDao: EticketProfileDao,
    private val contractDao: ContractDao,
    private val validationDao: ValidationDao,
    private val offlineValidationDao: OfflineValidationDao,
) {

    suspend fun saveUser(user: EticketUser) {
        // Clearing first leaves at most the one user row just inserted: saving user 7 over user 3
        // leaves only 7.
        userDao.deleteAll()
        userDao.insert(UserEntity(user.id, user.externalAccessToken))
    }

    /**
     * Null when no user row is stored.
     */
    suspend fun getUser(): EticketUser? = userDao.find()?.let { EticketUser(it.id, it.externalAccessToken) }

    internal suspend fun saveProfiles(profiles: List<TicketingProfile>) =
        profileDao.replaceAll(profiles.map {
            // The birth date is stored as epoch milliseconds; a null date stays null.
            EticketProfileEntity(it.id, it.supportId, it.firstName, it.lastName, it.email, it.birthdate?.time, it.phone, it.isEditable)
        })

    internal suspend fun getProfiles(): List<TicketingProfile> = profileDao.findAll().map {
        TicketingProfile(
            id = it.id, supportId = it.supportId.orEmpty(), firstName = it.firstName, lastName = it.lastName,
            email = it.email, birthdate = it.birthdate?.let { time -> Date(time) }, phone = it.phone, isEditable = it.isEditable,
        )
    }

    suspend fun deleteAllProfiles() = profileDao.deleteAll()

    /**
     * The stored contracts of the user and profile become exactly the given ones.
     */
    suspend fun saveContracts(userId: Int, profileId: Long?, contracts: List<Contract>) {
        // Example: stored A, B, C and given B, D: A and C are deleted, then B and D are written by
        // updateContracts. Only rows of this userId and profileId are touched, and an empty list
        // deletes all of them.
        val kept = contracts.map { it.id }.toSet()
        // Rows are deleted one by one, each in its own DAO call.
        contractDao.findAll(userId, profileId).filter { it.id !in kept }.forEach { contractDao.delete(it) }
        contractDao.updateContracts(contracts.map { it.toEntity(userId, profileId) })
    }

    /**
     * Writes one contract and, unlike saveContracts, deletes nothing else.
     */
    suspend fun saveContract(userId: Int, profileId: Long?, contract: Contract) =
        contractDao.updateContracts(listOf(contract.toEntity(userId, profileId)))

    /**
     * Every row of the user and profile, mapped through toContract.
     */
    suspend fun getContracts(userId: Int, profileId: Long?): List<Contract> =
        contractDao.findAll(userId, profileId).map { it.toContract() }

    suspend fun getContract(userId: Int, profileId: Long?, contractId: String): Contract? =
        contractDao.findOne(userId, profileId, contractId)?.toContract()

    /**
     * Only the contract id identifies the row; no user or profile is passed.
     */
    suspend fun updateRemainingTickets(contractId: String, remainingTickets: Int) =
        contractDao.updateStatusForOfflineValidation(remainingTickets, contractId)

    /**
     * Adds the validations not stored yet (a validation is known by its contract and its id on
     * the service).
     */
    suspend fun saveValidations(userId: Int, profileId: Long?, validations: List<ValidationHistory>, network: String) {
        // Each validation is inserted on its own, so a constraint error skips just that one: of
        // three where the second is stored, the first and third are added. Any other exception
        // stops the loop and earlier inserts stay.
        validations.forEach { v ->
            try {
                validationDao.insertValidation(v.toEntity(userId, profileId, network))
            } catch (e: SQLiteConstraintException) {
                // already stored
            }
        }
    }

    /**
     * Reads by user only; the profile filter is applied in memory below.
     */
    suspend fun getValidations(userId: Int, profileId: Long?): List<ValidationHistory> =
        validationDao.loadContractValidationAsFlow(userId).first()
            .filter { it.profileId == null || it.profileId == profileId }
            .map { it.toValidationHistory() }

    /**
     * Looked up by contract id alone.
     */
    suspend fun getContractValidations(contractId: String): List<ValidationHistory> =
        validationDao.loadContractValidations(contractId).map { it.toValidationHistory() }

    /**
     * includeTransfer picks which of the two DAO queries runs; null when the query finds none.
     */
    suspend fun getLatestValidation(contractId: String, includeTransfer: Boolean): ValidationHistory? =
        (if (includeTransfer) validationDao.loadContractLatestValidationWithTransfer(contractId)
        else validationDao.loadContractLatestValidation(contractId))?.toValidationHistory()

    /**
     * Returns the id the insert gives the new row.
     */
    suspend fun saveOfflineValidation(validation: OfflineValidationEntity): Long = offlineValidationDao.insert(validation)

    /**
     * Only rows still in the PENDING state.
     */
    suspend fun getPendingOfflineValidations(): List<OfflineValidationEntity> =
        offlineValidationDao.findBySyncState(SYNC_PENDING)

    suspend fun countPendingOfflineValidations(): Int = offlineValidationDao.countBySyncState(SYNC_PENDING)

    /**
     * True becomes DONE, false REFUSED; either way the row leaves PENDING and is no longer read as
     * pending.
     */
    suspend fun markOfflineValidation(id: Int, synced: Boolean) =
        offlineValidationDao.updateSyncState(id, if (synced) SYNC_DONE else SYNC_REFUSED)

    /** Everything of the signed-out account goes. */
    suspend fun clearAll() {
        // Five separate deletes in this order: contracts, validations, offline validations,
        // profiles, then the user.
        contractDao.deleteAllAvailable()
        validationDao.deleteAll()
        offlineValidationDao.deleteAll()
        profileDao.deleteAll()
        userDao.deleteAll()
    }

    /**
     * Maps a contract to its row under the given user and profile; the enum validationMethod is
     * kept by name, the product's dateCreated falls back to the current time when creationDate is
     * null, and originName and destinationName go to origin and destination.
     */
    private fun Contract.toEntity(userId: Int, profileId: Long?) = ContractEntity(
        creationDate = creationDate, freeTransferRemaining = freeTransferRemaining, id = id, user_id = userId,
        profile_id = profileId, onThisSupport = onThisSupport,
        product = ProductEntity(
            id = product.id, maxNumberOfProduct = product.maxNumberOfProduct, minNumberOfProduct = product.minNumberOfProduct,
            orderForDisplay = product.orderForDisplay, description = product.description, imgUrl = product.imgUrl,
            label = product.label, multiValidationEnabled = product.multiValidationEnabled,
            numberOfTickets = product.numberOfTickets, offlineValidationEnabled = product.offlineValidationEnabled,
            priceIncludingTaxes = product.priceIncludingTaxes, productType = product.productType,
            validationEnabled = product.validationEnabled, dateCreated = creationDate ?: Date(),
            providerId = product.providerId, origin = product.originName, destination = product.destinationName,
            cityName = product.cityName,
        ),
        remainingTickets = remainingTickets, remainingValidations = remainingValidations,
        showNotification = showNotification, startDate = startDate, status = status,
        validationMethod = validationMethod.name, activeTickets = activeTickets, delayBeforeChange = delayBeforeChange,
        qrCode = qrCode, expirationDate = expirationDate, supportId = supportId, caption = caption,
        validationOptions = validationOptions?.map {
            // An option's validation method is kept by name, a null method as null.
            ContractValidationOptionEntity(it.code, it.label, it.default, it.validationMethod?.name)
        },
        multiValidationProofs = multiValidationProofs?.map { ContractMultiValidationProofEntity(it.nbValidations, it.qrCode) },
    )

    /**
     * Rebuilds a contract from its row: evidences and installments are not stored and come back
     * empty, the contract's caption is also given to the product, and a method name valueOfOrNull
     * cannot resolve becomes ValidationType.UNKNOWN.
     */
    private fun ContractEntity.toContract() = Contract(
        creationDate = creationDate, freeTransferRemaining = freeTransferRemaining, id = id,
        onThisSupport = onThisSupport,
        product = Product(
            maxNumberOfProduct = product.maxNumberOfProduct, minNumberOfProduct = product.minNumberOfProduct,
            orderForDisplay = product.orderForDisplay, description = product.description, id = product.id,
            imgUrl = product.imgUrl, label = product.label, multiValidationEnabled = product.multiValidationEnabled,
            numberOfTickets = product.numberOfTickets, offlineValidationEnabled = product.offlineValidationEnabled,
            priceIncludingTaxes = product.priceIncludingTaxes, productType = product.productType,
            validationEnabled = product.validationEnabled, providerId = product.providerId, caption = caption,
            evidences = emptyList(), originName = product.origin, destinationName = product.destination,
            cityName = product.cityName, installments = emptyList(),
        ),
        remainingTickets = remainingTickets, remainingValidations = remainingValidations,
        showNotification = showNotification, startDate = startDate, status = status,
        validationMethod = ValidationType.valueOfOrNull(validationMethod) ?: ValidationType.UNKNOWN,
        activeTickets = activeTickets, delayBeforeChange = delayBeforeChange, qrCode = qrCode,
        expirationDate = expirationDate, supportId = supportId, caption = caption,
        validationOptions = validationOptions?.map {
            // Unlike the contract's own method, an unresolved option method stays null, without
            // the UNKNOWN fallback.
            ContractValidationOption(it.code, it.label, it.default, ValidationType.valueOfOrNull(it.validationMethod))
        },
        multiValidationProofs = multiValidationProofs?.map { ContractMultiValidationProof(it.nbValidations, it.qrCode) },
    )

    /**
     * The validation's own network wins; networkName only fills a null one.
     */
    private fun ValidationHistory.toEntity(userId: Int, profileId: Long?, networkName: String) = ValidationEntity(
        validationTimestamp = validationTimestamp, qrCode = qrCode, supportId = supportId,
        network = network ?: networkName, userId = userId, profileId = profileId, contractId = contractId,
        productLabel = productLabel, productDescription = productDescription,
        contractValidationId = contractValidationId, isATransfer = isATransfer, remainingTime = remainingTime,
        numberOfUnitsValidated = numberOfUnitsValidated, endValidityDate = endValidityDate,
        transactionState = transactionState,
    )

    /**
     * remainingTime is recomputed from endValidityDate at read time: an end 90 s away gives 90,
     * one 1999 ms away gives 1 by integer division, and a past end gives 0.
     */
    private fun ValidationEntity.toValidationHistory() = ValidationHistory(
        validationTimestamp = validationTimestamp, qrCode = qrCode, supportId = supportId, network = network,
        contractId = contractId, contractValidationId = contractValidationId, productLabel = productLabel,
        productDescription = productDescription, isATransfer = isATransfer,
        // the stored time left counts from the validation; what is left now
        remainingTime = ((endValidityDate.time - System.currentTimeMillis()) / 1000).coerceAtLeast(0).toInt(),
        numberOfUnitsValidated = numberOfUnitsValidated, transactionState = transactionState,
        endValidityDate = endValidityDate,
    )

    /**
     * Sync states stored as text in the offline validation rows; the pending read and count both
     * ask for PENDING.
     */
    companion object {
        const val SYNC_PENDING = "PENDING"
        const val SYNC_DONE = "DONE"
        const val SYNC_REFUSED = "REFUSED"
    }
}
