/*
 * Which end of an origin-destination trip a picker chooses.
 */
package com.calberio.android.eticketing.data.od

enum class ODType {
    ORIGIN,
    DESTINATION,
}
