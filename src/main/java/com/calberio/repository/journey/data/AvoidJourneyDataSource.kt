/*
 * Keeps the lines and stops that route searches avoid, in the journey database: save one (a
 * second save of the same id replaces it), delete one by id, read them all as stored rows.
 */
package com.calberio.repository.journey.data

import com.calberio.model.core.data.journey.AvoidLine
import com.calberio.model.core.data.journey.AvoidStop
import com.calberio.repository.journey.data.dao.AvoidJourneyDao
import com.calberio.repository.journey.data.dao.AvoidLineDb
import com.calberio.repository.journey.data.dao.AvoidStopDb
import com.calberio.repository.journey.data.dao.toAvoidLineDb
import com.calberio.repository.journey.data.dao.toAvoidStopDb

class AvoidJourneyDataSource(private val dao: AvoidJourneyDao) {

    suspend fun getAllAvoidedLines(): List<AvoidLineDb> = dao.selectLines()

    suspend fun saveAvoidLine(avoidLine: AvoidLine) = dao.insertLine(avoidLine.toAvoidLineDb())

    suspend fun deleteAvoidedLine(id: String) = dao.deleteLine(id)

    suspend fun getAllAvoidedStops(): List<AvoidStopDb> = dao.selectStops()

    suspend fun insertAvoidedStop(avoidStop: AvoidStop) = dao.insertStop(avoidStop.toAvoidStopDb())

    suspend fun deleteAvoidedStop(id: String) = dao.deleteStop(id)
}
