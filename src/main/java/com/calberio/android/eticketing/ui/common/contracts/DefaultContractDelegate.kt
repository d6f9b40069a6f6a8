/*
 * The contract screens' shared part; the e-ticketing module gives every contract screen this one
 * instance.
 */
package com.calberio.android.eticketing.ui.common.contracts

class DefaultContractDelegate : ContractDelegate
