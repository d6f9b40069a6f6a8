/*
 * Converts contract response objects into Contract models. parseContracts runs each entry through
 * parse. parse fills defaults for absent optional fields but force-unwraps id and product, so a
 * contract missing either throws. Nested validation options and multi-validation proofs go through
 * private converters inside try/catch, so one bad entry is logged and dropped instead of failing
 * its contract.
 */
package com.calberio.android.eticketing.data

import com.calberio.android.eticketing.data.ContractResponse.MultiValidationProof
import com.calberio.android.eticketing.data.ContractResponse.ValidationOptionsResponse
import com.calberio.log.Timber

/**
 * A null contracts list gives an empty list, but one contract without id or product makes the
 * whole call throw.
 */
fun ContractsResponse.parseContracts(): List<Contract> = contracts?.map(ContractResponse::parse) ?: emptyList()

fun ContractResponse.parse(): Contract =
    Contract(creationDate = creationDate,
        freeTransferRemaining = freeTransferRemaining,
        id = id!!,
        onThisSupport = onThisSupport,
        product = product!!.toProduct(),
        remainingTickets = remainingTickets ?: 0,
        remainingValidations = remainingValidations,
        showNotification = showNotification,
        startDate = startDate ?: creationDate,
        status = status ?: StatusType.UNKNOWN,
        validationMethod = ValidationType.valueOfOrNull(validationMethod) ?: ValidationType.UNKNOWN,
        activeTickets = activeTickets ?: 0,
        delayBeforeChange = delayBeforeChange,
        qrCode = validationProof,
        expirationDate = endDate,
        supportId = supportId,
        caption = description,
        // Entries that fail to convert are logged and skipped
        validationOptions = validationOptions?.mapNotNull {
            try {
                it.toContractValidationOptions()
            } catch (e: Exception) {
                Timber.parser(ValidationOptionsResponse::class.simpleName ?: "Unknown", it, Exception(e))
                null
            }
        },
        multiValidationProofs = multiValidationProofs?.mapNotNull {
            try {
                it.toContractMultiValidationProof()
            } catch (e: Exception) {
                Timber.parser(MultiValidationProof::class.simpleName ?: "Unknown", it, Exception(e))
                null
            }
        })

/**
 * code and label are required, so a missing one throws and the caller skips this option; the
 * valueOfOrNull result is kept as is here, while parse substitutes UNKNOWN.
 */
private fun ValidationOptionsResponse.toContractValidationOptions(): ContractValidationOption =
    ContractValidationOption(code = code!!, label = label!!, default = default ?: false,
        validationMethod = ValidationType.valueOfOrNull(validationMethod))

/**
 * Both fields are required; a missing one throws and the caller drops that proof.
 */
private fun MultiValidationProof.toContractMultiValidationProof(): ContractMultiValidationProof =
    ContractMultiValidationProof(nbValidations = nbValidations!!, qrCode = qrCode!!)
