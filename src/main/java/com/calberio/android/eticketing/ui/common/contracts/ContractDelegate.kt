/*
 * What the contract screens (portfolio, tickets in use) share beside the ticketing state: the
 * view models take it by delegation, so one instance serves every contract screen.
 */
package com.calberio.android.eticketing.ui.common.contracts

interface ContractDelegate
