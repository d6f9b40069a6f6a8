/*
 * The queries on the table trip_planner of the transport database, answered by
 * TripPlannerDao_Impl: the one stored planner followed as a Flow (null while there is none),
 * replaced by write and removed by delete.
 */
package com.calberio.repository.core.data.transport.trippreferences

import com.calberio.repository.core.data.transport.trippreferences.model.TripPlannerEntity
import kotlinx.coroutines.flow.Flow

internal abstract class TripPlannerDao {

    abstract fun read(): Flow<TripPlannerEntity?>

    /** Replaces whatever planner is stored by this one, in one transaction. */
    abstract suspend fun write(entity: TripPlannerEntity)

    abstract suspend fun delete()
}
