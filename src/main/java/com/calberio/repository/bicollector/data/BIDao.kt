/*
 * The queries on the table bi_events of the BI database, answered by BIDao_Impl: add an event,
 * read the oldest ones in order of arrival, count them, and delete those up to an id once sent.
 */
package com.calberio.repository.bicollector.data

abstract class BIDao {

    abstract suspend fun insert(event: BIEventEntity)

    abstract suspend fun oldest(limit: Int): List<BIEventEntity>

    abstract suspend fun count(): Int

    abstract suspend fun deleteUpTo(lastId: Long)
}
