/*
 * Whether a ticket in use still allows a connection (a transfer on the running validation).
 */
package com.calberio.android.eticketing.data

fun hasTransferRemaining(contract: OngoingContractItem): Boolean = contract.freeTransferRemaining
