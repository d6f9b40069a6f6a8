/*
 * Date limits a network sets: how far ahead a trip may be searched (maxTripFutureDays from now);
 * a network without that setting sets no limit.
 */
package com.calberio.core.data.network

import com.calberio.model.core.data.network.AppNetwork
import java.util.Calendar
import java.util.Date

fun getMaximumTripFutureDate(network: AppNetwork): Date? =
    network.maxTripFutureDays?.let { days ->
        Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }.time
    }
