/*
 * Extension helpers over Contract that merge eligible contracts for display and classify each one
 * as ongoing, disabled, consumable or locked, using its status, counts and support fields.
 */
@file:JvmName("ContractKt")

package com.calberio.android.eticketing.data

// Single-ticket contracts that are not ongoing share one group per product; the rest stay on their own.
fun List<Contract>.groupItems(groupingEnabled: Boolean): List<Contract> =
    if (groupingEnabled) groupBy { contract ->
        contract.groupingRules(
            { contract2: Contract -> contract2.remainingTickets == 1 },
            { contract2: Contract -> !contract2.isOngoing() }
        )
            .takeIf { it }
            ?.let { contract.product.id }
            ?: "${contract.product.id}_${contract.id}"
    }
        .map { (_, items) ->
            if (items.size == 1) items.first()
            else items.firstOrNull()?.run {
                // A merged group keeps the first contract's fields, turns off validation on its
                // product and sums the tickets. For example, three single-ticket contracts become
                // one contract with 3.
                copy(
                    product = product.copy(validationEnabled = false),
                    remainingTickets = items.sumOf { it.remainingTickets }
                )
            }
        }
        .filterNotNull()
    else this

/**
 * True only when every rule passes, because find stops at the first rule that fails. With no rules
 * it returns true.
 */
fun Contract.groupingRules(vararg rules: (Contract) -> Boolean): Boolean =
    rules.find { rule -> !rule(this) } == null

fun Contract.isOngoing(): Boolean =
    status == StatusType.ACTIVE && activeTickets > 0

/**
 * PASS and SUPPORT products are never disabled by their counts, only by CONSUMED status.
 */
fun Contract.isDisabled(): Boolean =
    status == StatusType.CONSUMED ||
            (product.productType !in listOf(ProductType.PASS, ProductType.SUPPORT) && remainingTickets == 0 && activeTickets <= 0)

fun Contract.canBeConsumed(): Boolean =
    !isDisabled() && product.validationEnabled

fun Contract.isLocked(): Boolean {
    return !onThisSupport && delayBeforeChange != null
}
