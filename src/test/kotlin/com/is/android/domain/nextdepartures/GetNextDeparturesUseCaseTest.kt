package com.`is`.android.domain.nextdepartures

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.nextdepartures.NextDeparturesItem
import com.calberio.repository.core.data.transport.nextdepartures.NextDepartureRequest
import com.calberio.repository.core.data.transport.nextdepartures.NextDeparturesRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Which next-departures request the use case makes from what the screen knows: a stop point (its
 * direction, outward unless told), a stop area on a line, or a trip from one stop area to another;
 * with no stop there is nothing to ask.
 */
class GetNextDeparturesUseCaseTest {

    private val asked = mutableListOf<NextDepartureRequest>()
    private val useCase = GetNextDeparturesUseCase(object : NextDeparturesRepository {
        override suspend fun getNextDepartures(request: NextDepartureRequest): Result<NextDeparturesItem> {
            asked += request
            return Result.error(IllegalStateException("not needed here"))
        }
    })

    @Test
    fun eachStopAsksItsOwnRequest() = runBlocking {
        useCase("A", "SP01", null, null, null)
        useCase("A", null, "SA01", null, null)
        useCase("A", null, "SA01", "SA04", null)
        assertEquals(
            listOf(
                NextDepartureRequest.StopPointWithDirection("A", "SP01", "OUTWARD"),
                NextDepartureRequest.StopAreaWithLine("A", "SA01", null),
                NextDepartureRequest.FromTo("A", "SA01", "SA04", null),
            ),
            asked
        )

        assertTrue((useCase("A", null, null, null, null) as Result.Error).exception is NotImplementedError)
        assertEquals(3, asked.size)
    }
}
