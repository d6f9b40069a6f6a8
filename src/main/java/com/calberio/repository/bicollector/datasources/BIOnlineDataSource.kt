/*
 * Sends a batch of stored usage events to the BI collector of the current network. A refused
 * batch comes back as the server's Result.Error, and a call that gets no answer as a Result.Error
 * of its IOException.
 */
package com.calberio.repository.bicollector.datasources

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.bicollector.api.BIEventRequest
import com.calberio.repository.bicollector.api.BIEventsRequest
import com.calberio.repository.bicollector.api.BIService
import com.calberio.repository.bicollector.data.BIEventEntity
import com.calberio.sdk.result.getUnitResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.util.Date

class BIOnlineDataSource(
    private val manager: AppNetworkManager,
    private val service: BIService
) {
    private val gson = Gson()
    private val tagsType = object : TypeToken<Map<String, String>>() {}.type

    suspend fun send(events: List<BIEventEntity>): Result<Unit> = try {
        service.sendEvents(manager.id, BIEventsRequest(events.map {
            BIEventRequest(it.event, it.type, Date(it.date), gson.fromJson<Map<String, String>>(it.tags, tagsType).orEmpty())
        })).getUnitResult()
    } catch (e: IOException) {
        Result.error(e)
    }
}
