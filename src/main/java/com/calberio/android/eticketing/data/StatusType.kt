/*
 * The status of a contract as the ticketing service reports it; UNKNOWN when it sends none.
 */
package com.calberio.android.eticketing.data

enum class StatusType {
    ACTIVE,
    CONSUMED,
    UNKNOWN
}
